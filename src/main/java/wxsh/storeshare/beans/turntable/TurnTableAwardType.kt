/*
 * Int codes numbering the four turntable award kinds, starting from 1.
 */
package wxsh.storeshare.beans.turntable

class TurnTableAwardType {
    companion object {
        const val typeRealAward = 1 //实际
        const val typeCashCouponAward = 2//现金券
        const val typeProductCoupon = 3//产品券
        const val typeNoAward = 4//未中奖
    }
}
