/*
 * Attaches a StockDetailView2 to the presenter base; it defines no requests.
 */
package wxsh.storeshare.mvp.inventory.stock;

import wxsh.storeshare.mvp.BasePresenter;

public class StockDetailPresenter2 extends BasePresenter<StockDetailView2> {
    public StockDetailPresenter2(StockDetailView2 detailView) {
        this.attachView(detailView);
    }

}
