/*
 * Callbacks for the switch page: the initial switches with the type list, separate channels for
 * load errors and save errors, and a signal that the save succeeded.
 */
package wxsh.storeshare.mvp.payment;

import java.util.ArrayList;

import wxsh.storeshare.beans.industry.PaymentTypeItemEntity;
import wxsh.storeshare.mvp.Cancellable;

public interface PaymentCenterView extends Cancellable {

    void showPaymentSwitches(ArrayList<Boolean> switchesArrayList, ArrayList<PaymentTypeItemEntity> types);

    void showError(String errorMessage);

    void showLoadError(String errorMessage);

    void onSaveSuccess();
}
