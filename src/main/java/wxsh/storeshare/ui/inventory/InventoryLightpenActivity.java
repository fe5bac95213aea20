/*
 * Hosts a StockListPresenter created with itself as the view, but both view callbacks are empty,
 * so any stock list or message the presenter delivers is dropped.
 */
package wxsh.storeshare.ui.inventory;

import wxsh.storeshare.beans.inventorymodel.InventoryStockListBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.inventory.stock.StockListPresenter;
import wxsh.storeshare.mvp.inventory.stock.StockListView;

public class InventoryLightpenActivity extends MvpActivity implements StockListView {

    @Override
    public void showStockList(InventoryStockListBean stockListBean) {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Factory that createPresenter calls to build the presenter.
     */
    protected StockListPresenter newPresenter() {
        return new StockListPresenter(this);
    }
}
