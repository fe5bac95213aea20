/*
 * Holds an allied store's contact data and the state and term of its alliance. selectedInAlly is
 * the only field with a setter, so it is the only value this class lets callers change.
 */
package wxsh.storeshare.beans.alliance;

import java.io.Serializable;

/**
 * An allied store (盟友) of this store, with the state and term of the alliance.
 */
public class AllyFriend implements Serializable {
	private String store_id;
	private String store_name;
	private String store_img_url;
	private String store_address;
	private String store_phone;
	private int status;
	/**
	 * addtime and endtime are kept as strings, not parsed dates, so ordering them as text matches
	 * date order only if their format allows it.
	 */
	private String addtime;
	private String endtime;
	private int istry;// 试用 1
	private int maturitytime;// 距到期天数
	/**
	 * selectedInAlly starts false on every new instance.
	 */
	private boolean selectedInAlly;

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_img_url() {
		return store_img_url;
	}

	public String getStore_address() {
		return store_address;
	}

	public String getStore_phone() {
		return store_phone;
	}

	public int getStatus() {
		return status;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getEndtime() {
		return endtime;
	}

	public int getIstry() {
		return istry;
	}

	public int getMaturitytime() {
		return maturitytime;
	}

	public boolean isSelectedInAlly() {
		return selectedInAlly;
	}

	public void setSelectedInAlly(boolean selectedInAlly) {
		this.selectedInAlly = selectedInAlly;
	}
}
