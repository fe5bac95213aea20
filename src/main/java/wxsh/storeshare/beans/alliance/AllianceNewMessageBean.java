/*
 * Read-only holder for one alliance message: it has nine fields with getters only, so nothing in
 * this class changes a value once it is set.
 */
package wxsh.storeshare.beans.alliance;

import java.io.Serializable;

/**
 * An alliance message; showType picks the row layout, type the action.
 */
public class AllianceNewMessageBean implements Serializable {
	private String id;
	/**
	 * showType is an int and reads 0 when never set; type is a String and reads null.
	 */
	private int showType;
	private String type;
	private String fstore_id;
	private String store_name;
	private String address;
	private String phone;
	private String logo_img;
	private String content;

	public String getId() {
		return id;
	}

	public int getShowType() {
		return showType;
	}

	public String getType() {
		return type;
	}

	public String getFstore_id() {
		return fstore_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getLogo_img() {
		return logo_img;
	}

	public String getContent() {
		return content;
	}
}
