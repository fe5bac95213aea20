package wxsh.storeshare.beans.alliance;

import java.io.Serializable;

/**
 * An alliance coupon a member received. The natural order is the newest first.
 */
public class AlliCouponBean implements Serializable, Comparable<AlliCouponBean> {
	private String ticket_name;
	private String store_name;
	private String vip_phone;
	private int add_time;

	public String getTicket_name() {
		return ticket_name;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getVip_phone() {
		return vip_phone;
	}

	public int getAdd_time() {
		return add_time;
	}

	@Override
	public int compareTo(AlliCouponBean other) {
		return Integer.compare(other.add_time, add_time);
	}
}
