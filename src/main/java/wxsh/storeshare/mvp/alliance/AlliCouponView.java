/*
 * Callback contract for a coupon screen: the presenter passes either the loaded coupon list or an
 * error message.
 */
package wxsh.storeshare.mvp.alliance;

import java.util.List;

import wxsh.storeshare.beans.alliance.AlliCouponBean;
import wxsh.storeshare.mvp.Cancellable;

public interface AlliCouponView extends Cancellable {
    void showCoupons(List<AlliCouponBean> bean);

    void showError(String meessage);
}
