/*
 * Callbacks for StockListPresenter: one loaded page of records, or a text message.
 */
package wxsh.storeshare.mvp.inventory.stock;

import wxsh.storeshare.beans.inventorymodel.InventoryStockListBean;

/**
 * StockListView
 * view接口定义
 */

public interface StockListView {


    void showMessage(String msg);

    void showStockList(InventoryStockListBean stockList);

}
