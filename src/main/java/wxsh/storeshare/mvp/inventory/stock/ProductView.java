/*
 * Receives ProductPresenter results. It has separate success callbacks for categories, product
 * pages and scanned products, and separate error callbacks for category, list, barcode-result and
 * barcode-load failures.
 */
package wxsh.storeshare.mvp.inventory.stock;

import java.util.List;

import wxsh.storeshare.beans.inventorymodel.ProCategoryBig;
import wxsh.storeshare.beans.inventorymodel.ProductResponseBean;
import wxsh.storeshare.mvp.Cancellable;

public interface ProductView extends Cancellable {
    void showCategories(List<ProCategoryBig> data);
    void showProducts(ProductResponseBean data);
    void showScannedProduct(ProductResponseBean data);
    void showCategoryError(String msg);
    void showError(String msg);
    void showBarcodeError(String msg);
    void showBarcodeLoadError(String msg);
}
