/*
 * Holds an opening-fee order's buyer, price and pay type as read-only values, plus two payment ids
 * that have setters.
 */
package wxsh.storeshare.beans;

/**
 * The order the web page hands over when a store pays its opening fee.
 */
public class OpenStoreOrderInfo {
	private String id;
	private String name;
	private String phone;
	private double price;
	private String pay_type;
	/**
	 * These two are the only fields with setters, so they are the only ones other code can fill
	 * after the order is built.
	 */
	private String bdOrderPayId;
	private String payOrderNo;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public double getPrice() {
		return price;
	}

	public String getPay_type() {
		return pay_type;
	}

	public String getBdOrderPayId() {
		return bdOrderPayId;
	}

	public void setBdOrderPayId(String bdOrderPayId) {
		this.bdOrderPayId = bdOrderPayId;
	}

	public String getPayOrderNo() {
		return payOrderNo;
	}

	public void setPayOrderNo(String payOrderNo) {
		this.payOrderNo = payOrderNo;
	}
}
