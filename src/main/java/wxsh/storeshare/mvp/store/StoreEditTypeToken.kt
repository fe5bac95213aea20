/*
 * Keeps the DataEntity<BaseEntity> type for Gson when parsing store-edit replies.
 */
package wxsh.storeshare.mvp.store

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.staticbean.BaseEntity
import wxsh.storeshare.beans.staticbean.DataEntity

class StoreEditTypeToken : TypeToken<DataEntity<BaseEntity>>()
