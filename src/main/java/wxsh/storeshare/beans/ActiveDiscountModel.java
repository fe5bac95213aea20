/*
 * Paged response, with paging fields from PageEntity, that carries a list of ActiveDiscount
 * together with an error code and flag.
 */
package wxsh.storeshare.beans;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.staticbean.PageEntity;

/**
 * 活动的请求类
 */
public class ActiveDiscountModel extends PageEntity implements Serializable {

	private List<ActiveDiscount> DiscountList;
	private int ErrorCode;
	private boolean IsError;

	public List<ActiveDiscount> getDiscountList() {
		return DiscountList;
	}

	public void setDiscountList(List<ActiveDiscount> discountList) {
		DiscountList = discountList;
	}

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	/**
	 * Named isError/setError, unlike BaseEntity's isIsError/setIsError, and this class holds no
	 * ErrorMessage.
	 */
	public boolean isError() {
		return IsError;
	}

	public void setError(boolean isError) {
		IsError = isError;
	}

}
