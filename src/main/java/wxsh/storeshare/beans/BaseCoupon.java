/*
 * Adds Recharges and Tickets, both of one caller-chosen type T, to BaseEntity's error fields.
 */
package wxsh.storeshare.beans;

public class BaseCoupon<T> extends BaseEntity {
	private T Recharges;
	private T Tickets;

	public T getRecharges() {
		return Recharges;
	}

	public void setRecharges(T recharges) {
		Recharges = recharges;
	}

	public void setTickets(T tickets) {
		Tickets = tickets;
	}

	public T getTickets() {
		return Tickets;
	}

}
