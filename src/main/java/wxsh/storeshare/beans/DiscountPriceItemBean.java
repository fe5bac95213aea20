package wxsh.storeshare.beans;

/**
 * One quantity discount step: buying count pieces at discount (0..10), the average price.
 */
public class DiscountPriceItemBean {
	private int count;
	private float discount;
	private float averagePrice;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public float getAveragePrice() {
		return averagePrice;
	}

	public void setAveragePrice(float averagePrice) {
		this.averagePrice = averagePrice;
	}
}
