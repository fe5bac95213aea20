package wxsh.storeshare.mvp.cardpackage.order;

import wxsh.storeshare.beans.order.OrderResponse;

/**
 * One page of the member's orders, or the reason it could not be loaded.
 */
public interface OrderListView {

    void showOrders(OrderResponse data);

    void showError(String msg);
}
