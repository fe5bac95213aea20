package wxsh.storeshare.mvp.impl.smallroutine;

import wxsh.storeshare.beans.smallruntine.ResponseSROrderBean;
import wxsh.storeshare.mvp.goods.SalesOrderView;

/**
 * The pickup-order list under the names its screen uses; the loading is SalesOrderPresenter's.
 */
public interface SRGoShopView extends SalesOrderView {

    void onOrderListLoaded(ResponseSROrderBean bean);

    void onOrderListFailed(String msg);

    @Override
    default void showOrders(ResponseSROrderBean orderBean) {
        onOrderListLoaded(orderBean);
    }

    @Override
    default void showOrdersError(String msg) {
        onOrderListFailed(msg);
    }
}
