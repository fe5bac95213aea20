/*
 * Callbacks for InventoryPresenter: submit success, looked-up products, and separate channels for
 * messages and errors.
 */
package wxsh.storeshare.mvp.inventory.stock;

import java.util.List;

import wxsh.storeshare.beans.inventorymodel.ProductBean;

/**
 * InventoryView
 * view接口定义
 */

public interface InventoryView {
    void onSuccess();

    void showMessage(String msg);

    void showProducts(List<ProductBean> products);

    void showError(String message);
}
