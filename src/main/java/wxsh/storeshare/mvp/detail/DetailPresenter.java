/*
 * Attaches a DetailContract view on construction and adds no requests of its own.
 */
package wxsh.storeshare.mvp.detail;

import wxsh.storeshare.mvp.BasePresenter;

public class DetailPresenter extends BasePresenter<DetailContract> {

    public DetailPresenter(DetailContract view) {
        attachView(view);
    }

}
