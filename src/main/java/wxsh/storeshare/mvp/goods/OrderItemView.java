/*
 * Receives an order's items or an error message from OrderItemPresenter.
 */
package wxsh.storeshare.mvp.goods;

import wxsh.storeshare.beans.smallruntine.ResponseSROrderItemBean;

public interface OrderItemView {

    void showItemError(String msg);

    void showOrderItem(ResponseSROrderItemBean orderItemBean);
}
