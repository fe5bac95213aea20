/*
 * Paged bill-detail response, extending PageEntity, with a __type string, its own error code and
 * error flag, and a Data payload of type O. The flag is read and written through isError and
 * setError.
 */
package wxsh.storeshare.beans.staticbean;

public class BillForFoodDetailEntity<O> extends PageEntity {
	private String __type;
	private int ErrorCode;
	private boolean IsError;
	private O Data;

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

	public O getData() {
		return Data;
	}

	public void setData(O data) {
		Data = data;
	}
}
