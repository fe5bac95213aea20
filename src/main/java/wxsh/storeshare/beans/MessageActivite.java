/*
 * Describes one promotion message (ids, title, content, thumbnail, activity type, store name,
 * coupon name and two link URLs) and passes it between Android components as a Parcelable. All ten
 * fields are Strings, including id and store_id, so writeToParcel and CREATOR.createFromParcel
 * only have to agree on order. Swapping two lines on either side does not fail; it silently moves
 * values into the wrong fields.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageActivite implements Parcelable {
	/**
	 * The ids are kept as text, so numeric comparison or arithmetic needs parsing by the caller.
	 */
	private String id;
	private String store_id;// int(11) 商户Id
	private String title;// varchar(55) 活动标题
	private String content;// text 活动内容
	private String thumb;// 活动标题图
	private String activity_type;// 活动类型 ：1-卡券,actid为卡券编号,2-活动,actid为活动编号
	private String store_name;
	private String ticket_name;// 卡券优惠
	private String link_url;
	/**
	 * The second link is kept next to link_url and is parcelled last.
	 */
	private String link_urlV2;

	public void setLink_urlV2(String link_urlV2) {
		this.link_urlV2 = link_urlV2;
	}

	public String getLink_urlV2() {
		return link_urlV2;
	}

	public void setTicket_name(String ticket_name) {
		this.ticket_name = ticket_name;
	}

	public String getTicket_name() {
		return ticket_name;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(String activity_type) {
		this.activity_type = activity_type;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order: id, store_id, title, content, thumb, activity_type, store_name,
		// ticket_name, link_url, link_urlV2. This is the same order createFromParcel reads.
		dest.writeString(id);
		dest.writeString(store_id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(thumb);
		dest.writeString(activity_type);
		dest.writeString(store_name);
		dest.writeString(ticket_name);
		dest.writeString(link_url);
		dest.writeString(link_urlV2);
	}

	public static Creator<MessageActivite> CREATOR = new Creator<MessageActivite>() {

		@Override
		public MessageActivite createFromParcel(Parcel source) {
			// Reads each string back through its setter in the write order. A null written for any
			// field is restored as null.
			MessageActivite t = new MessageActivite();
			t.setId(source.readString());
			t.setStore_id(source.readString());
			t.setTitle(source.readString());
			t.setContent(source.readString());
			t.setThumb(source.readString());
			t.setActivity_type(source.readString());
			t.setStore_name(source.readString());
			t.setTicket_name(source.readString());
			t.setLink_url(source.readString());
			t.setLink_urlV2(source.readString());
			return t;
		}

		@Override
		public MessageActivite[] newArray(int size) {
			// Returns an array of the requested length with every element null.
			return new MessageActivite[size];
		}
	};
}
