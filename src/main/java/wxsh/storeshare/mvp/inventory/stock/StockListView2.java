package wxsh.storeshare.mvp.inventory.stock;

import java.util.List;

import wxsh.storeshare.beans.StockBean;
import wxsh.storeshare.mvp.Cancellable;

/**
 * View for the stock list. onNetworkUnavailable() is called when no network is available.
 */
public interface StockListView2 extends Cancellable {
    void showStocks(List<StockBean> data);
    void showError(String message);
}
