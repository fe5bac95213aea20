/*
 * Gson type token for the goods search reply, used by searchGoods in CheckOutPresenter.
 */
package wxsh.storeshare.mvp.checkout

import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.checkout.CheckOutBaseEntity
import wxsh.storeshare.beans.staticbean.DataEntity

class GoodsSearchToken:TypeToken<DataEntity<CheckOutBaseEntity>>()
