/*
 * Adapts the generic order-item callbacks to this screen's names: the default methods forward
 * showOrderItem to showOrderDetail and showItemError to showError, so an implementer writes only
 * the latter pair.
 */
package wxsh.storeshare.mvp.feature.order;

import wxsh.storeshare.beans.smallruntine.ResponseSROrderItemBean;
import wxsh.storeshare.mvp.goods.OrderItemView;

/**
 * The member's view of one order; the loading is OrderItemPresenter's.
 */
public interface OrderDetailView extends OrderItemView {

    void showOrderDetail(ResponseSROrderItemBean bean);

    void showError(String msg);

    @Override
    default void showOrderItem(ResponseSROrderItemBean orderItemBean) {
        showOrderDetail(orderItemBean);
    }

    @Override
    default void showItemError(String msg) {
        showError(msg);
    }
}
