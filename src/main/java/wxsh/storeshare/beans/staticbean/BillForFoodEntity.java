/*
 * Paged bill response, extending PageEntity, with a __type string, an error code and flag, a Data
 * payload of type T and a paid-total double. The paid total is stored and returned unchanged,
 * whereas the money getters in GroupStoreEntity and ItemDataEntity pass their values through
 * CommonUtil.
 */
package wxsh.storeshare.beans.staticbean;

public class BillForFoodEntity<T> extends PageEntity {
	private String __type;
	private int ErrorCode;
	private boolean IsError;
	private T Data;
	private double total_amount_payed;

	public double getTotal_amount_payed() {
		return total_amount_payed;
	}

	public void setTotal_amount_payed(double total_amount_payed) {
		this.total_amount_payed = total_amount_payed;
	}

	public String get__type() {
		return __type;
	}

	public void set__type(String __type) {
		this.__type = __type;
	}

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	public boolean isError() {
		return IsError;
	}

	public void setError(boolean isError) {
		IsError = isError;
	}

	public T getData() {
		return Data;
	}

	public void setData(T data) {
		Data = data;
	}
}
