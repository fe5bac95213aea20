/*
 * View for DealRecordPresenter that adds nothing to Cancellable.
 */
package wxsh.storeshare.mvp.payment;

import wxsh.storeshare.mvp.Cancellable;

public interface DealRecordView extends Cancellable {
}
