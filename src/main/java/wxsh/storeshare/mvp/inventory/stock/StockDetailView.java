/*
 * Callbacks for StockDetailPresenter: the loaded detail bean, or a text message.
 */
package wxsh.storeshare.mvp.inventory.stock;

import wxsh.storeshare.beans.inventorymodel.InventoryStockDetailListBean;

/**
 * StockDetailView
 * view接口定义
 */

public interface StockDetailView {


    void showMessage(String msg);

    void showStockDetails(InventoryStockDetailListBean stockDetails);

}
