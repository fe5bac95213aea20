/*
 * Generic wrapper that pairs an order list of a caller-chosen type T with the total amount paid
 * and an int VipShow value. T is erased at runtime, so any reflective mapper must be given the
 * full parameterised type to fill OrderList.
 */
package wxsh.storeshare.beans.checkout;

public final class COv3OrderListEntity<T> {
    private T OrderList;
    /**
     * Stored as a binary double, so a sum of cents may not be exact.
     */
    private double total_amount_payed;
    private int VipShow;

    public final T getOrderList() {
        return this.OrderList;
    }

    public final void setOrderList(T orderList) {
        this.OrderList = orderList;
    }

    public final double getTotal_amount_payed() {
        return this.total_amount_payed;
    }

    public final void setTotal_amount_payed(double total_amount_payed) {
        this.total_amount_payed = total_amount_payed;
    }

    public final int getVipShow() {
        return this.VipShow;
    }

    public final void setVipShow(int vipShow) {
        this.VipShow = vipShow;
    }

}
