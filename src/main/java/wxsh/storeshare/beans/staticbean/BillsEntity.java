/*
 * Paged bill list that keeps its own page count, current index and total record count instead of
 * extending PageEntity, plus a Bills payload of type B and a double total named TotolAmount. All
 * the ints start at 0 and none is checked against another, so TotalRecord and PageCount stay
 * whatever the caller sets.
 */
package wxsh.storeshare.beans.staticbean;

public class BillsEntity<B> {
	private int PageCount;
	private int CurrentIndex;
	private int TotalRecord;
	private B Bills;
	private double TotolAmount;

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

	public int getTotalRecord() {
		return TotalRecord;
	}

	public void setTotalRecord(int totalRecord) {
		TotalRecord = totalRecord;
	}

	public B getBills() {
		return Bills;
	}

	public void setBills(B bills) {
		Bills = bills;
	}

	public double getTotolAmount() {
		return TotolAmount;
	}

	public void setTotolAmount(double totolAmount) {
		TotolAmount = totolAmount;
	}
}
