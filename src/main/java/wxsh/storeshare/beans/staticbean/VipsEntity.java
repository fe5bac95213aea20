/*
 * Paged VIP list with its own PageCount and CurrentIndex ints rather than inherited ones, and a
 * Vips payload of type V passed straight through its accessors.
 */
package wxsh.storeshare.beans.staticbean;

public class VipsEntity<V> {

	private int PageCount;
	private int CurrentIndex;
	private V Vips;
	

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

	public V getVips() {
		return Vips;
	}

	public void setVips(V vips) {
		Vips = vips;
	}
	

	
}
