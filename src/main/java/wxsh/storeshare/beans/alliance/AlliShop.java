package wxsh.storeshare.beans.alliance;

import java.io.Serializable;

/**
 * An ally in the coupon contest (PK), with both sides' counts.
 */
public class AlliShop implements Serializable {
	private String fstore_id;
	private String store_name;
	private String store_img;
	private int my_count;
	private int other_count;

	public String getFstore_id() {
		return fstore_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_img() {
		return store_img;
	}

	public int getMy_count() {
		return my_count;
	}

	public int getOther_count() {
		return other_count;
	}
}
