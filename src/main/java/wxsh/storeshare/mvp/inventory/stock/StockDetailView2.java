/*
 * Empty contract for the stock detail screen; it declares no callbacks.
 */
package wxsh.storeshare.mvp.inventory.stock;

public interface StockDetailView2 {
}
