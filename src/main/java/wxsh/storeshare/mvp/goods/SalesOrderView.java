/*
 * Receives a page of sales orders or an error message from SalesOrderPresenter.
 */
package wxsh.storeshare.mvp.goods;

import wxsh.storeshare.beans.smallruntine.ResponseSROrderBean;

public interface SalesOrderView {

    void showOrdersError(String msg);

    void showOrders(ResponseSROrderBean orderBean);
}
