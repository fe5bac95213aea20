/*
 * Captures the generic type DataEntity<BaseEntity> so Gson can parse the replies that
 * StoreNamePresenter receives.
 */
package wxsh.storeshare.mvp.industry

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.staticbean.BaseEntity
import wxsh.storeshare.beans.staticbean.DataEntity

internal class StoreNameTypeToken : TypeToken<DataEntity<BaseEntity>>()
