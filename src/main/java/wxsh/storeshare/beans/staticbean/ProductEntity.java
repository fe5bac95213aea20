/*
 * Paged product result with its own PageCount and CurrentIndex rather than inherited ones, plus a
 * Products payload of type P. Every accessor passes its field straight through.
 */
package wxsh.storeshare.beans.staticbean;

public class ProductEntity<P> {
	
	private int PageCount;
	private int CurrentIndex;
	private P Products;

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

	public P getProducts() {
		return Products;
	}

	public void setProducts(P products) {
		Products = products;
	}
	
}
