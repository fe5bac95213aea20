/*
 * Callbacks for InventoryPermissionPresenter: a yes/no permission result and the store data.
 * showError carries the server's own error text, and showMessage carries fixed or failure text.
 */
package wxsh.storeshare.mvp.inventory.stock;

import wxsh.storeshare.beans.inventorymodel.InventoryAuthStoreBean;
import wxsh.storeshare.mvp.Cancellable;

/**
 * InventoryPermissionView
 * view接口定义
 */

public interface InventoryPermissionView extends Cancellable {


    void showMessage(String msg);

    void showAuthStore(InventoryAuthStoreBean authStore);

    void onPermissionChecked(boolean hasPermission);

    void showError(String message);
}
