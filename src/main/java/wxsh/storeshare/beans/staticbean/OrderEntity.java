/*
 * Wraps one Order value of type O, with no paging or status fields.
 */
package wxsh.storeshare.beans.staticbean;

public class OrderEntity<O>{

	private O Order;

	public O getOrder() {
		return Order;
	}

	public void setOrder(O order) {
		Order = order;
	}

	

}
