/*
 * Holds the checkout lists of categories, goods and payment methods, each starting empty.
 */
package wxsh.storeshare.beans.checkout

import java.util.ArrayList

import wxsh.storeshare.beans.PayMethods

class CheckOutBaseEntity {
    var Goodstypes: List<CheckOutV3ClassEntity> = ArrayList<CheckOutV3ClassEntity>()
    var GoodsList: List<COv3GoodsEntity> = ArrayList<COv3GoodsEntity>()
    var Payments: List<PayMethods> = ArrayList()
}
