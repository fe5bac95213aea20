/*
 * Gson type token for the goods-by-category reply, used by loadGoodsList.
 */
package wxsh.storeshare.mvp.checkout

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.checkout.CheckOutBaseEntity
import wxsh.storeshare.beans.staticbean.DataEntity

class GoodsListToken:TypeToken<DataEntity<CheckOutBaseEntity>>()
