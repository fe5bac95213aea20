/*
 * Paged push message result that does not extend PageEntity. It keeps its own CurrentIndex and
 * PageCount ints, both 0 until set, alongside a PushMsgs payload of type P.
 */
package wxsh.storeshare.beans.staticbean;

public class PushMsgsEntity<P> {

	private int CurrentIndex;
	private P PushMsgs;
	private int PageCount;
	
	public P getPushMsgs() {
		return PushMsgs;
	}
	public void setPushMsgs(P pushMsgs) {
		PushMsgs = pushMsgs;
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
