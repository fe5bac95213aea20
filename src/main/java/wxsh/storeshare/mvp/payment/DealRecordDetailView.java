/*
 * Callbacks the detail presenter drives: an error string or the parsed detail bean, on top of
 * whatever Cancellable declares.
 */
package wxsh.storeshare.mvp.payment;

import wxsh.storeshare.beans.dealrecord.DealRecordDetailBean;
import wxsh.storeshare.mvp.Cancellable;

public interface DealRecordDetailView extends Cancellable {

    void showError(String errorMessage);

    void showDealRecordDetail(DealRecordDetailBean data);
}
