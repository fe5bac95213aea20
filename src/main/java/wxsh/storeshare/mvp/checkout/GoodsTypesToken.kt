/*
 * Gson type token for the goods category reply, used by loadGoodsTypes.
 */
package wxsh.storeshare.mvp.checkout

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.checkout.CheckOutBaseEntity
import wxsh.storeshare.beans.staticbean.DataEntity

class GoodsTypesToken:TypeToken<DataEntity<CheckOutBaseEntity>>()
