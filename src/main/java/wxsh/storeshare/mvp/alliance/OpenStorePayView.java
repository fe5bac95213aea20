/*
 * Receives each stage of the store-opening payment: signed order, synced results, and final
 * success or error.
 */
package wxsh.storeshare.mvp.alliance;

import wxsh.storeshare.mvp.Cancellable;

public interface OpenStorePayView extends Cancellable {
    void showPaySuccess();

    void showPayOrder(String payOrderId);

    void showPayError();

    void showPayResult(String payId);

    void showWxPayResult(String prepayId);
}
