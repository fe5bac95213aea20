/*
 * Callbacks for the create and publish requests: the create result, publish success, and message
 * or error text.
 */
package wxsh.storeshare.mvp.promotion.discount;

import wxsh.storeshare.beans.discount.DiscountResponseResult;

public interface DiscountCreateView {
    void showMessage(String message);
    void showCreateResult(DiscountResponseResult responseResult);
    void onPublishSuccess();
    void showError(String message);
}
