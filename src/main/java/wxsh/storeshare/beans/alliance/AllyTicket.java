/*
 * Read-only counts for one alliance coupon. All three counts default to 0, and the class keeps no
 * relation between them.
 */
package wxsh.storeshare.beans.alliance;

import java.io.Serializable;

/**
 * Alliance coupon counts: received, used and issued (count).
 */
public class AllyTicket implements Serializable {
	private String ticket_id;
	private String name;
	private int received;
	private int used;
	private int count;

	public String getTicket_id() {
		return ticket_id;
	}

	public String getName() {
		return name;
	}

	public int getReceived() {
		return received;
	}

	public int getUsed() {
		return used;
	}

	public int getCount() {
		return count;
	}
}
