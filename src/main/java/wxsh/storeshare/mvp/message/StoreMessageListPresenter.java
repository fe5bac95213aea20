/*
 * Binds a StoreMessageListView to the presenter base and keeps its own final reference; it sends
 * no requests.
 */
package wxsh.storeshare.mvp.message;

import wxsh.storeshare.mvp.BasePresenter;

public final class StoreMessageListPresenter extends BasePresenter<StoreMessageListView> {

    private final StoreMessageListView listView;

    public StoreMessageListPresenter(StoreMessageListView view) {
        this.listView = view;
        attachView(listView);
    }

}
