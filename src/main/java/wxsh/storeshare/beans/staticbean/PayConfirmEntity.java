/*
 * Serializable payment confirmation response holding an error flag, code and message, a success
 * code and message, and a BaseEntity payload. Nothing links the error fields to the success
 * fields, so each accessor stores or returns its own field unchanged.
 */
package wxsh.storeshare.beans.staticbean;

import java.io.Serializable;

public class PayConfirmEntity implements Serializable {

	/**
	 * False until set. Its getter is named isIsError, that is, the field name with an is prefix.
	 */
	private boolean IsError;
	private int ErrorCode;
	private String ErrorMessage;

	private String SuccessMessage;
	private int SuccessCode;
	
    /**
     * Serializing this object also serializes Data, so the BaseEntity held here must be
     * serializable at runtime.
     */
    private BaseEntity Data;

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

	public boolean isIsError() {
		return IsError;
	}

	public void setIsError(boolean isError) {
		IsError = isError;
	}

	public String getSuccessMessage() {
		return SuccessMessage;
	}

	public void setSuccessMessage(String successMessage) {
		SuccessMessage = successMessage;
	}

	public int getSuccessCode() {
		return SuccessCode;
	}

	public void setSuccessCode(int successCode) {
		SuccessCode = successCode;
	}

	public BaseEntity getData() {
		return Data;
	}

	public void setData(BaseEntity data) {
		Data = data;
	}
	
}
