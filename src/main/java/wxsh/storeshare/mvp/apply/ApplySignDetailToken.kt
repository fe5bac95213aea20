/*
 * Gson type token used to parse the sign-detail reply into ApplySignDetailEntity.
 */
package wxsh.storeshare.mvp.apply

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.apply.ApplySignDetailEntity

class ApplySignDetailToken : TypeToken<ApplySignDetailEntity>()
