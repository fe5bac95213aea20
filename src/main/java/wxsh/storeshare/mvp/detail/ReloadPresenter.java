/*
 * Presenter bound to a DetailView that is attached in the constructor; reload() takes no arguments
 * and returns nothing.
 */
package wxsh.storeshare.mvp.detail;

import wxsh.storeshare.mvp.BasePresenter;

public class ReloadPresenter extends BasePresenter<DetailView> {
    public ReloadPresenter(DetailView view) {
        attachView(view);
    }

    public void reload() {
    }
}
