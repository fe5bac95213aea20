package wxsh.storeshare.mvp.impl.smallroutine;

import wxsh.storeshare.beans.smallruntine.ResponseSROrderItemBean;
import wxsh.storeshare.mvp.goods.OrderItemView;

/**
 * One small-program order under the names its screen uses; the loading is OrderItemPresenter's.
 */
public interface SROrderDetailView extends OrderItemView {

    void onOrderDetailLoaded(ResponseSROrderItemBean responseOrderBean);

    void onOrderDetailFailed(String s);

    @Override
    default void showOrderItem(ResponseSROrderItemBean orderItemBean) {
        onOrderDetailLoaded(orderItemBean);
    }

    @Override
    default void showItemError(String msg) {
        onOrderDetailFailed(msg);
    }
}
