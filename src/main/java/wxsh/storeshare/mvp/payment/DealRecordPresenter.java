/*
 * A presenter that only attaches its view and sends no requests.
 */
package wxsh.storeshare.mvp.payment;

import wxsh.storeshare.mvp.BasePresenter;

public class DealRecordPresenter extends BasePresenter<DealRecordView> {

    public DealRecordPresenter(DealRecordView view) {
        this.attachView(view);
    }
}
