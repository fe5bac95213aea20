/*
 * Paged ticket result with a store name and three payloads: Tickets, Ticket and VipTickets.
 */
package wxsh.storeshare.beans.staticbean;

public class TicketEntity<T>  extends PageEntity {
	
	/**店铺名称*/
	private String store_name;
	/**
	 * All three payloads share type T, so one T must fit every field, and each stays null until
	 * its setter is called.
	 */
	private T Tickets;
	private T Ticket;
	private T VipTickets;

	//设置店铺名称
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	//获取店铺名称
	public String getStore_name() {
		return store_name;
	}

	public T getTickets() {
		return Tickets;
	}

	public void setTickets(T tickets) {
		Tickets = tickets;
	}

	public T getTicket() {
		return Ticket;
	}

	public void setTicket(T ticket) {
		Ticket = ticket;
	}

	public T getVipTickets() {
		return VipTickets;
	}

	public void setVipTickets(T vipTickets) {
		VipTickets = vipTickets;
	}

	
	
}
