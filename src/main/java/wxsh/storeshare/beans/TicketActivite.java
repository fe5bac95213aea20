/*
 * Holds a coupon activity entry of six strings: id, store id, thumbnail, ticket name and two link
 * URLs (link_url and link_urlV2). It passes between Android components as a Parcelable, and
 * writeToParcel and CREATOR.createFromParcel must use the same field order, which differs from the
 * order the fields are declared in.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketActivite implements Parcelable {
	private String id;
	private String ticket_name;
	private String link_url;
	private String link_urlV2;
	private String store_id;
	private String thumb;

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

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the store_id
	 */
	public String getStore_id() {
		return store_id;
	}

	/**
	 * @param store_id
	 *            the store_id to set
	 */
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The wire order is id, store_id, thumb, ticket_name, link_url, link_urlV2, all written as
		// strings.
		dest.writeString(this.id);
		dest.writeString(this.store_id);
		dest.writeString(this.thumb);
		dest.writeString(this.ticket_name);
		dest.writeString(this.link_url);
		dest.writeString(this.link_urlV2);

	}
	public static Creator<TicketActivite> CREATOR = new Creator<TicketActivite>() {

		@Override
		public TicketActivite[] newArray(int size) {
			return new TicketActivite[size];
		}

		@Override
		public TicketActivite createFromParcel(Parcel source) {
			// Reads the six strings back in exactly the order writeToParcel wrote them; reordering
			// either side would place values in the wrong fields.
			TicketActivite messageActivite = new TicketActivite();
			messageActivite.setId(source.readString());
			messageActivite.setStore_id(source.readString());
			messageActivite.setThumb(source.readString());
			messageActivite.setTicket_name(source.readString());
			messageActivite.setLink_url(source.readString());
			messageActivite.setLink_urlV2(source.readString());
			return messageActivite;
		}

	};

}
