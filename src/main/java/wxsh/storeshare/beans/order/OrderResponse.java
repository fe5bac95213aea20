/*
 * Adds an Orders list of OrderDetailBean to whatever PageEntity provides; Orders is null until
 * setOrders is called, and the getter returns the stored list itself.
 */
package wxsh.storeshare.beans.order;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.staticbean.PageEntity;

/**
 * 订单列表解析订单返回bean
 */
public class OrderResponse extends PageEntity implements Serializable {

    private List<OrderDetailBean> Orders;

    public List<OrderDetailBean> getOrders() {
        return Orders;
    }

    public void setOrders(List<OrderDetailBean> orders) {
        Orders = orders;
    }

}
