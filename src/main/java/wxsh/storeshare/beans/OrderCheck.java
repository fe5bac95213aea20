/*
 * Extends BaseEntity with three values that share one caller-chosen type K, named VipPoint,
 * Tickets and VipRedPacket, and nothing here converts or checks them.
 */
package wxsh.storeshare.beans;

public class OrderCheck <K> extends BaseEntity{
	private K VipPoint;
	private K Tickets;
	private K VipRedPacket;

	
	public K getVipPoint() {
		return VipPoint;
	}
	public void setVipPoint(K vipPoint) {
		VipPoint = vipPoint;
	}
	public K getTickets() {
		return Tickets;
	}
	public void setTickets(K tickets) {
		Tickets = tickets;
	}
	public K getVipRedPacket() {
		return VipRedPacket;
	}
	public void setVipRedPacket(K vipRedPacket) {
		VipRedPacket = vipRedPacket;
	}
	
}
