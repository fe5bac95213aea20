/*
 * Captures DataEntity<BaseEntity> for Gson in TelPresenter, with BaseEntity taken from
 * wxsh.storeshare.beans.
 */
package wxsh.storeshare.mvp.industry

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.BaseEntity
import wxsh.storeshare.beans.staticbean.DataEntity

internal class TelTypeToken : TypeToken<DataEntity<BaseEntity>>()
