/*
 * Keeps the DataEntity<StoreClassBean> type for Gson when parsing store-class responses.
 */
package wxsh.storeshare.mvp.store

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.StoreClassBean
import wxsh.storeshare.beans.staticbean.DataEntity

class StoreClassTypeToken : TypeToken<DataEntity<StoreClassBean>>()
