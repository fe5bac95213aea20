/*
 * Payment callbacks: a bare error, the created order id, the signed order string and a prepay id.
 */
package wxsh.storeshare.mvp.alliance;

import wxsh.storeshare.mvp.Cancellable;

public interface WeChatPayView extends Cancellable {
    void showPayError();

    void showOrderId(String orderId);

    void showOrderString(String orderString);

    void showPrepayId(String prepayId);
}
