package wxsh.storeshare.beans.alliance;

import java.io.Serializable;

/**
 * Received and used counts of one coupon in the contest.
 */
public class AlliPKCouponDetail implements Serializable {
	private String ticket_name;
	private int received;
	private int used;

	public String getTicket_name() {
		return ticket_name;
	}

	public int getReceived() {
		return received;
	}

	public int getUsed() {
		return used;
	}
}
