/*
 * Base for response wrappers, holding an error code, message and flag that subclasses inherit.
 */
package wxsh.storeshare.beans;

public class BaseEntity {
	private int ErrorCode;
	private String ErrorMessage;
	private boolean IsError;
	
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
	/**
	 * Other wrappers in this package name their own flag accessor isError; here it is isIsError.
	 */
	public boolean isIsError() {
		return IsError;
	}
	public void setIsError(boolean isError) {
		IsError = isError;
	}
}
