/*
 * Callbacks for a payment-types screen: the whole types envelope together with its item list, a
 * message string, and a total amount as a double.
 */
package wxsh.storeshare.mvp.payment;

import java.util.ArrayList;

import wxsh.storeshare.beans.industry.PaymentCenterTypesEntity;
import wxsh.storeshare.beans.industry.PaymentTypeItemEntity;
import wxsh.storeshare.mvp.Cancellable;

public interface PaymentTypesView extends Cancellable {

    void showPaymentTypes(PaymentCenterTypesEntity<ArrayList<PaymentTypeItemEntity>> typesBean,
                          ArrayList<PaymentTypeItemEntity> types);

    void showMessage(String errorMessage);

    void showAmount(double totalAmount);
}
