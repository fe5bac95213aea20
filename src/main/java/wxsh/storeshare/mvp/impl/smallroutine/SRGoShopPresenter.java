package wxsh.storeshare.mvp.impl.smallroutine;

import wxsh.storeshare.mvp.goods.SalesOrderPresenter;

/**
 * Small-program orders of the current store by time range and send type (1 is pickup at the
 * store), loaded by SalesOrderPresenter.
 */
public class SRGoShopPresenter extends SalesOrderPresenter {

    public SRGoShopPresenter(SRGoShopView view) {
        super(view);
    }

    public void loadOrderList(int page, int pageSize, int sendType, String startTime, String endTime) {
        loadSalesOrders(page, pageSize, sendType, startTime, endTime);
    }
}
