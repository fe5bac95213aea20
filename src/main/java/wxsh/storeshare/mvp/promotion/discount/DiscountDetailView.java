/*
 * Callbacks for the detail screen: results for the active list and for a single detail, with
 * showError for the list load and showLoadError for the detail load.
 */
package wxsh.storeshare.mvp.promotion.discount;

import wxsh.storeshare.beans.ActiveDiscountModel;
import wxsh.storeshare.beans.discount.DiscountDetailBean;

public interface DiscountDetailView {
    void showError(String message);
    void showActiveDiscount(ActiveDiscountModel model);
    void showDiscountDetail(DiscountDetailBean detail);
    void showLoadError(String message);
}
