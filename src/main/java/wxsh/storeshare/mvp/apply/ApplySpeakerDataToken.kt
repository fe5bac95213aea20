/*
 * Gson type token used to parse the speaker list reply into ApplySpeakerDataEntity.
 */
package wxsh.storeshare.mvp.apply

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.apply.ApplySpeakerDataEntity

class ApplySpeakerDataToken : TypeToken<ApplySpeakerDataEntity>()
