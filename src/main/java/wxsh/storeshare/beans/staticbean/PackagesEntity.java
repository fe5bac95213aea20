/*
 * Paged result for a Packages value of type P. It declares its own PageCount and CurrentIndex
 * instead of extending PageEntity, and it has no TotalRecord field.
 */
package wxsh.storeshare.beans.staticbean;

public class PackagesEntity<P> {

	private int PageCount;
	private int CurrentIndex;
	/**
	 * Null until setPackages is called; the getter returns the stored reference as it is.
	 */
	private P Packages;
	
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
	public P getPackages() {
		return Packages;
	}
	public void setPackages(P packages) {
		Packages = packages;
	}
	
}
