/*
 * Wraps a single TradePhoto value of type T; TradPhotoEntity holds the paged form.
 */
package wxsh.storeshare.beans.staticbean;

public class TradPhotoAloneEntity<T> {

	private T TradePhoto;

	public T getTradePhoto() {
		return TradePhoto;
	}

	public void setTradePhoto(T tradePhoto) {
		TradePhoto = tradePhoto;
	}
	
	
}
