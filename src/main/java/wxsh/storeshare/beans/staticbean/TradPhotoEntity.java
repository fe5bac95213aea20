/*
 * Paged trade photo result with its own PageCount and CurrentIndex, both 0 until set, and a
 * TradePhotos payload of type T. It does not extend PageEntity, so it has no TotalRecord.
 */
package wxsh.storeshare.beans.staticbean;

public class TradPhotoEntity<T> {

	private int PageCount;
	private int CurrentIndex;
	private T TradePhotos;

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

	public T getTradePhotos() {
		return TradePhotos;
	}

	public void setTradePhotos(T tradePhotos) {
		TradePhotos = tradePhotos;
	}
	
	
}
