/*
 * Holder of four unvalidated strings, OrderID, freight, paystr and succmsg, each with a get/set
 * pair and no base class. Freight is kept as a String rather than a number, so any arithmetic on
 * it needs parsing by the caller.
 */
package wxsh.storeshare.beans.staticbean;

public class DefaultEntity {
	private String OrderID;
	private String freight;
	private String paystr;
	private String succmsg;

	public void setSuccmsg(String succmsg) {
		this.succmsg = succmsg;
	}

	public String getSuccmsg() {
		return succmsg;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getFreight() {
		return freight;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public void setPaystr(String paystr) {
		this.paystr = paystr;
	}

	public String getPaystr() {
		return paystr;
	}
}
