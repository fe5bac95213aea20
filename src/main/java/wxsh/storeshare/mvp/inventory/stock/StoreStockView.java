/*
 * Callbacks for StoreStockPresenter: submit success, stocks found for a barcode, and separate
 * channels for messages, errors and product warnings.
 */
package wxsh.storeshare.mvp.inventory.stock;

import java.util.List;

import wxsh.storeshare.beans.inventorymodel.ProductBean;
import wxsh.storeshare.mvp.Cancellable;

/**
 * StoreStockView
 * view接口定义
 */
public interface StoreStockView extends Cancellable {
    void onSuccess();

    void showGoodsStocks(List<ProductBean> goodsStocks);

    void showMessage(String message);

    void showError(String message);

    void showWarning(String message);
}
