package wxsh.storeshare.beans.alliance;

import java.io.Serializable;

/**
 * The member contest (PK) against one ally: this store's count and the ally's.
 */
public class AllyPkBean implements Serializable {
	private String store_name;
	private String store_img;
	private String store_phone;
	private int thisqty;
	private int qty;

	public String getStore_name() {
		return store_name;
	}

	public String getStore_img() {
		return store_img;
	}

	public String getStore_phone() {
		return store_phone;
	}

	public int getThisqty() {
		return thisqty;
	}

	public int getQty() {
		return qty;
	}
}
