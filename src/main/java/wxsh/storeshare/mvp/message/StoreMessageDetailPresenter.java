/*
 * Attaches a StoreMessageDetailView to the presenter base and keeps its own final reference; it
 * defines no requests.
 */
package wxsh.storeshare.mvp.message;

import wxsh.storeshare.mvp.BasePresenter;

public final class StoreMessageDetailPresenter extends BasePresenter<StoreMessageDetailView> {

    private final StoreMessageDetailView detailView;

    public StoreMessageDetailPresenter(StoreMessageDetailView view) {
        this.detailView = view;
        attachView(detailView);
    }
}
