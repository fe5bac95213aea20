/*
 * Wraps one page of trade photo results: PageCount and CurrentIndex give the paging position, and
 * the type parameter T holds the photo payload.
 */
package wxsh.storeshare.beans;

/**
 * 功能描述:交易凭证图片Entity
 */
public class TradPhotosEntity<T> {

    private int PageCount;
    private int CurrentIndex;
    /**
     * Generic so the caller chooses the payload type, such as a single photo or a list.
     */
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
