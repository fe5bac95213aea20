package wxsh.storeshare.beans.alliance;

import java.io.Serializable;

/**
 * The alliance fee product the store pays for.
 */
public class AlliGood implements Serializable {
	private String id;
	private float price;

	public String getId() {
		return id;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}
}
