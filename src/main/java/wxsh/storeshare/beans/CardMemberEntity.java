/*
 * Extends BaseEntity with a generic Vips payload of type C and two paging numbers, PageCount and
 * CurrentIndex. All three are held through plain accessors.
 */
package wxsh.storeshare.beans;

public class CardMemberEntity <C> extends BaseEntity {
	
	private C Vips;
	
	private int PageCount;

	private int CurrentIndex;

	public C getVips() {
		return Vips;
	}

	public void setVips(C vips) {
		Vips = vips;
	}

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

}
