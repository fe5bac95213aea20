/*
 * Parcelable holder of push data: the channel binding fields and the fields of a received
 * notification. writeToParcel writes all sixteen fields in a fixed order and CREATOR reads them
 * back in that same order, so the two lists must change together; a field added to one but not the
 * other shifts every later read.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Push state: the channel binding reported to the server (appid, channelId ...) and, for a
 * received notification, its type, bill id, target user and texts.
 */
public class BindInfo implements Parcelable {
	private String appid;
	/**
	 * bind, requestId and userId have setters but no getters here; their values still travel
	 * through the parcel.
	 */
	private boolean bind;
	private String channelId;
	private String requestId;
	private String userId;
	private String type;
	private String billid;
	private String store_id;
	private String store_name;
	private String title;
	private String description;
	private int isClick;
	/**
	 * A separate field from userId, differing only in case; each has its own parcel slot, so
	 * setting one leaves the other unchanged.
	 */
	private String userid;
	private String userType;
	private String readBody;
	private String money;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBillid() {
		return billid;
	}

	public void setBillid(String billid) {
		this.billid = billid;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIsClick() {
		return isClick;
	}

	public void setIsClick(int isClick) {
		this.isClick = isClick;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getReadBody() {
		return readBody;
	}

	public void setReadBody(String readBody) {
		this.readBody = readBody;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appid);
		// bind is stored as a byte, 1 for true and 0 for false; createFromParcel turns it back
		// with != 0.
		dest.writeByte((byte) (bind ? 1 : 0));
		dest.writeString(channelId);
		dest.writeString(requestId);
		dest.writeString(userId);
		dest.writeString(type);
		dest.writeString(billid);
		dest.writeString(store_id);
		dest.writeString(store_name);
		dest.writeString(title);
		dest.writeString(description);
		// isClick is the only int in the sequence and must be read with readInt at the same
		// position.
		dest.writeInt(isClick);
		dest.writeString(userid);
		dest.writeString(userType);
		dest.writeString(readBody);
		dest.writeString(money);
	}

	/**
	 * Rebuilds a BindInfo by assigning the private fields directly, which this nested class may
	 * do, in exactly the write order.
	 */
	public static final Creator<BindInfo> CREATOR = new Creator<BindInfo>() {
		@Override
		public BindInfo createFromParcel(Parcel source) {
			BindInfo info = new BindInfo();
			info.appid = source.readString();
			// Any nonzero byte reads as true, so the 1 or 0 written above round-trips.
			info.bind = source.readByte() != 0;
			info.channelId = source.readString();
			info.requestId = source.readString();
			info.userId = source.readString();
			info.type = source.readString();
			info.billid = source.readString();
			info.store_id = source.readString();
			info.store_name = source.readString();
			info.title = source.readString();
			info.description = source.readString();
			info.isClick = source.readInt();
			info.userid = source.readString();
			info.userType = source.readString();
			info.readBody = source.readString();
			info.money = source.readString();
			return info;
		}

		@Override
		public BindInfo[] newArray(int size) {
			return new BindInfo[size];
		}
	};
}
