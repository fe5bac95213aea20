/*
 * Paged response, with paging from PageEntity, carrying its own error code, message and flag plus
 * a list of StockBean named CheckList.
 */
package wxsh.storeshare.beans;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.staticbean.PageEntity;

/**
 * Repeats BaseEntity's error fields instead of extending it and names the flag accessors
 * isError/setError, so code written against BaseEntity cannot read them here.
 */
public class BaseBeanPageFormat extends PageEntity implements Serializable {
	private int ErrorCode;
	private String ErrorMessage;
	private boolean IsError;

	private List<StockBean> CheckList;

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

	public boolean isError() {
		return IsError;
	}

	public void setError(boolean isError) {
		IsError = isError;
	}

	public List<StockBean> getCheckList() {
		return CheckList;
	}

	public void setCheckList(List<StockBean> checkList) {
		CheckList = checkList;
	}
}
