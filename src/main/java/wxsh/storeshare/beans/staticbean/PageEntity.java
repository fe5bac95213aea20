/*
 * Base class for the paged result wrappers, holding page count, current index and total record
 * count as ints that are 0 until set; subclasses add their own payloads.
 */
package wxsh.storeshare.beans.staticbean;

import java.io.Serializable;

/**
 * Subclasses inherit Serializable, so any payload stored in a subclass must itself be serializable
 * for Java serialization of the object to succeed.
 */
public class PageEntity implements Serializable {

	private int PageCount;
	private int CurrentIndex;
	private int TotalRecord;//总交易数

	public int getPageCount() {
		return PageCount;
	}
	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}
	public int getCurrentIndex() {
		return CurrentIndex;
	}

	public int getTotalRecord() {
		return TotalRecord;
	}
	public void setTotalRecord(int totalRecord) {
		TotalRecord = totalRecord;
	}

}
