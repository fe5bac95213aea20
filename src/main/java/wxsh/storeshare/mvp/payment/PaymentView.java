/*
 * Everything PaymentPresenter reports: order ids and order strings, toasts, errors and load
 * errors, package info, pay and prepay results, and renewal success.
 */
package wxsh.storeshare.mvp.payment;

import wxsh.storeshare.beans.industry.PackageInfoAndRenewInfo;
import wxsh.storeshare.mvp.Cancellable;

public interface PaymentView extends Cancellable {

    void showOrderId(String orderId);

    void showToast4(String result);

    void showError(String message);

    void showPackageInfo(PackageInfoAndRenewInfo data);

    void showOrderString(String data);

    /**
     * Receives the value taken from the second-to-last pair of the success string sent in
     * reportPayResult.
     */
    void showPayResult(String message);

    void showLoadError(String message);

    /**
     * Receives the stored prepay id, not server data, after the WeChat result query returns a
     * payload.
     */
    void showPrepayResult(String message);

    void onRenewSuccess();
}
