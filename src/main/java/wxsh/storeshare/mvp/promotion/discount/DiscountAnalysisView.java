/*
 * Callbacks the analysis presenter uses: the detail, analysis and stop requests each have their
 * own success and error method, and showError serves the detail load.
 */
package wxsh.storeshare.mvp.promotion.discount;

import wxsh.storeshare.beans.discount.DiscountAnalysisBean;
import wxsh.storeshare.beans.discount.DiscountDetailBean;

public interface DiscountAnalysisView {
    void showError(String error);

    void showAnalysis(DiscountAnalysisBean analysisBean);

    void showDiscountDetail(DiscountDetailBean discountDetailBean);

    void onStopSuccess();

    void showStopError(String message);

    void showAnalysisError(String message);
}
