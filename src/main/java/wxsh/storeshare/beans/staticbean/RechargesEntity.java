/*
 * Paged recharge result that also carries status: an error flag, an int error code, error and
 * success messages and two order id strings, beside Recharges and Messages payloads that share
 * type R.
 */
package wxsh.storeshare.beans.staticbean;

public class RechargesEntity<R>  extends PageEntity {

	private R Recharges;
	private R Messages;
	/**
	 * OrderID and order_id are separate fields with their own accessors, so setting one leaves the
	 * other as it was.
	 */
	private String OrderID;
	private String order_id;
	private int ErrorCode;
	private String ErrorMessage;
	private String SuccessMessage;
	private boolean IsError;
	
	public R getRecharges() {
		return Recharges;
	}

	public void setRecharges(R recharges) {
		Recharges = recharges;
	}

	public R getMessages() {
		return Messages;
	}

	public void setMessages(R messages) {
		Messages = messages;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

	public String getSuccessMessage() {
		return SuccessMessage;
	}

	public void setSuccessMessage(String successMessage) {
		SuccessMessage = successMessage;
	}

	/**
	 * isError and setError read and write IsError, which is false until set.
	 */
	public boolean isError() {
		return IsError;
	}

	public void setError(boolean isError) {
		IsError = isError;
	}

	

	
	
}
