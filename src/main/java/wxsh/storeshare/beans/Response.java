/*
 * Holds the result fields of a response: an error flag, a numeric error code and a message, each
 * with a plain getter and setter.
 */
package wxsh.storeshare.beans;

public class Response {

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
	 * The accessor name keeps the field's Is prefix, which gives isIsError.
	 */
	public boolean isIsError() {
		return IsError;
	}

	public void setIsError(boolean isError) {
		IsError = isError;
	}

}
