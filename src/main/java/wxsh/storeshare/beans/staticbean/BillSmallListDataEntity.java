/*
 * Bill list response that extends the same-package BaseEntity, so it also carries the inherited
 * error, success, count and money fields. OrderList and hditems share the type T, and
 * total_amount_payed is a raw double with no rounding.
 */
package wxsh.storeshare.beans.staticbean;

public class BillSmallListDataEntity<T> extends BaseEntity {
	private T OrderList;
	private T hditems;

	private double total_amount_payed;

	public double getTotal_amount_payed() {
		return total_amount_payed;
	}

	public void setTotal_amount_payed(double total_amount_payed) {
		this.total_amount_payed = total_amount_payed;
	}

	public T getOrderList() {
		return OrderList;
	}

	public void setOrderList(T orderList) {
		OrderList = orderList;
	}

	/**
	 * Declared among the methods rather than with the other fields; where it sits has no effect on
	 * behaviour.
	 */
	private String __type;

	public String get__type() {
		return __type;
	}

	public void set__type(String __type) {
		this.__type = __type;
	}

	public T getHditems() {
		return hditems;
	}

	public void setHditems(T hditems) {
		this.hditems = hditems;
	}
}
