/*
 * Callbacks for the record-list screen: an error string, or the parsed list bean, which both
 * presenter loaders deliver through the same method.
 */
package wxsh.storeshare.mvp.payment;

import wxsh.storeshare.beans.dealrecord.DealRecordRequestBean;
import wxsh.storeshare.mvp.Cancellable;

public interface DealRecordListView extends Cancellable {
    void showError(String errorMessage);

    void showDealRecordRequest(DealRecordRequestBean data);
}
