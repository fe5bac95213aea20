/*
 * Carries only an error flag and an integer error code, read and set through plain accessors.
 */
package wxsh.storeshare.beans;

public class CouponDetial {
	private boolean IsError;
	private int ErrorCode;
	public boolean isIsError() {
		return IsError;
	}
	public void setIsError(boolean isError) {
		IsError = isError;
	}
	public int getErrorCode() {
		return ErrorCode;
	}
	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}
}
