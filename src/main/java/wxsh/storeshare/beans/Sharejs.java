package wxsh.storeshare.beans;

/**
 * The order a scanned share code points at.
 */
public class Sharejs {
	private String orderID;
	private String total_amount;

	public String getOrderID() {
		return orderID;
	}

	public String getTotal_amount() {
		return total_amount;
	}
}
