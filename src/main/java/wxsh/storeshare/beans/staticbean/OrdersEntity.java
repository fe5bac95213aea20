/*
 * Paged wrapper that adds an Orders value of type O to the PageEntity counters.
 */
package wxsh.storeshare.beans.staticbean;

public class OrdersEntity<O> extends PageEntity{

	private O Orders;

	public O getOrders() {
		return Orders;
	}

	public void setOrders(O orders) {
		Orders = orders;
	}
	
}
