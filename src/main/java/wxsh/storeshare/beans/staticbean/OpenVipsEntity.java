/*
 * Standalone paged result for an OpenVips payload of type O. It declares its own PageCount,
 * CurrentIndex and TotalRecord instead of extending PageEntity, so it is not a PageEntity subtype.
 */
package wxsh.storeshare.beans.staticbean;

public class OpenVipsEntity<O> {
	
	/**
	 * All three counters are 0 until their setters are called, and nothing checks that
	 * CurrentIndex stays within PageCount.
	 */
	private int PageCount;
	private int CurrentIndex;
	private int TotalRecord;
	private O OpenVips;

	public int getPageCount() {
		return PageCount;
	}
	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}
	public int getCurrentIndex() {
		return CurrentIndex;
	}
	public void setCurrentIndex(int currentIndex) {
		CurrentIndex = currentIndex;
	}
	
	public O getOpenVips() {
		return OpenVips;
	}
	public void setOpenVips(O openVips) {
		OpenVips = openVips;
	}
	public int getTotalRecord() {
		return TotalRecord;
	}
	public void setTotalRecord(int totalRecord) {
		TotalRecord = totalRecord;
	}

	


}
