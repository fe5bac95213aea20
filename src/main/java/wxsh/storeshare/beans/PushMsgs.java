/*
 * Holds one push message with its title, content, store id, time, card type ids, link and author,
 * and passes it between Android components as a Parcelable. The Parcel layout in writeToParcel
 * does not follow the field declaration order, and createFromParcel copies that layout exactly.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMsgs implements Parcelable {
	private long id;
	private String title;
	private String content;
	private long store_id;
	private int add_time;
	/**
	 * Stored as a single String, not a list. Any splitting into separate ids happens outside this
	 * class.
	 */
	private String cardtype_ids;
	private String link_url;
	private String add_user;
	
	
	
	
	public long getId() {
		return id;
	}




	public void setId(long id) {
		this.id = id;
	}




	public String getTitle() {
		return title;
	}




	public void setTitle(String title) {
		this.title = title;
	}




	public String getContent() {
		return content;
	}




	public void setContent(String content) {
		this.content = content;
	}




	public long getStore_id() {
		return store_id;
	}




	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}




	public int getAdd_time() {
		return add_time;
	}




	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}




	public String getCardtype_ids() {
		return cardtype_ids;
	}




	public void setCardtype_ids(String cardtype_ids) {
		this.cardtype_ids = cardtype_ids;
	}




	public String getLink_url() {
		return link_url;
	}




	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}




	public String getAdd_user() {
		return add_user;
	}




	public void setAdd_user(String add_user) {
		this.add_user = add_user;
	}




	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// add_time is written last, after add_user, even though it is declared earlier. The reader
		// at the bottom keeps that same order.
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeLong(store_id);
		dest.writeString(cardtype_ids);
		dest.writeString(link_url);
		dest.writeString(add_user);
		dest.writeInt(add_time);
	}

	
	public static Parcelable.Creator<PushMsgs> CREATOR = new Creator<PushMsgs>() {
		
		@Override
		public PushMsgs[] newArray(int size) {
			return new PushMsgs[size];
		}
		
		@Override
		public PushMsgs createFromParcel(Parcel source) {
			// Reads long, String, String, long, three Strings, then int. This matches
			// writeToParcel exactly, including add_time coming last.
			PushMsgs pushMsgs = new PushMsgs();
			pushMsgs.setId(source.readLong());
			pushMsgs.setTitle(source.readString());
			pushMsgs.setContent(source.readString());
			pushMsgs.setStore_id(source.readLong());
			pushMsgs.setCardtype_ids(source.readString());
			pushMsgs.setLink_url(source.readString());
			pushMsgs.setAdd_user(source.readString());
			pushMsgs.setAdd_time(source.readInt());
			return pushMsgs;
		}
	};
	
}
