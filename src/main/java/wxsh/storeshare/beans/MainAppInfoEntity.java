/*
 * Bundles a member id, a link string, two nested activity objects and an error code, and passes
 * them between Android components as a Parcelable. writeToParcel and CREATOR agree on five values
 * in the order vip_id, link_url, Activity, Ticket, ErrorCode. link_urlV2 and Data are not
 * parceled, so after a round trip they are null.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class MainAppInfoEntity implements Parcelable {

	public static Creator<MainAppInfoEntity> CREATOR = new Creator<MainAppInfoEntity>() {
		@Override
		public MainAppInfoEntity[] newArray(int size) {
			return new MainAppInfoEntity[size];
		}

		@Override
		public MainAppInfoEntity createFromParcel(Parcel source) {
			// Activity and Ticket are read back with their own class loaders; a null written by
			// writeParcelable reads back as null.
			MainAppInfoEntity info = new MainAppInfoEntity();
			info.setVip_id(source.readString());
			info.setLink_url(source.readString());
			info.setActivity((MessageActivite) source.readParcelable(MessageActivite.class.getClassLoader()));
			info.setTicket((TicketActivite) source.readParcelable(TicketActivite.class.getClassLoader()));
			info.setErrorCode(source.readString());
			return info;
		}
	};

	private String vip_id;
	private String link_url;
	private String link_urlV2;
	private String[] Data;
	private MessageActivite Activity;
	private TicketActivite Ticket;
	/**
	 * 错误码
	 */
	private String ErrorCode;

	public String[] getData() {
		return Data;
	}

	public void setData(String[] data) {
		Data = data;
	}

	public void setLink_urlV2(String link_urlV2) {
		this.link_urlV2 = link_urlV2;
	}

	public String getLink_urlV2() {
		return link_urlV2;
	}

	public String getVip_id() {
		return vip_id;
	}

	public void setVip_id(String vip_id) {
		this.vip_id = vip_id;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public MessageActivite getActivity() {
		return Activity;
	}

	public void setActivity(MessageActivite activite) {
		this.Activity = activite;
	}

	public void setTicket(TicketActivite activite) {
		this.Ticket = activite;
	}

	public TicketActivite getTicket() {
		return Ticket;
	}

	public String getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(vip_id);
		dest.writeString(link_url);
		// writeParcelable stores each nested object's class name before its data, which lets
		// createFromParcel rebuild the right type.
		dest.writeParcelable(Activity, flags);
		dest.writeParcelable(Ticket, flags);
		dest.writeString(ErrorCode);
	}

}
