/*
 * Keeps the nested generic type DataEntity<SelfMediaMainEntity<List<RecommendGood>>> past erasure,
 * so Gson builds RecommendGood list items.
 */
package wxsh.storeshare.mvp.media

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.staticbean.DataEntity
import wxsh.storeshare.beans.staticbean.RecommendGood
import wxsh.storeshare.beans.staticbean.SelfMediaMainEntity

internal class StoreAreaTypeToken : TypeToken<DataEntity<SelfMediaMainEntity<List<RecommendGood>>>>()
