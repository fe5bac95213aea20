package wxsh.storeshare.beans.alliance;

/**
 * How many invitations were sent.
 */
public class AlliCountBean {
	private int qty;

	public int getQty() {
		return qty;
	}
}
