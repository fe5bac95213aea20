/*
 * Carries one key and value pair across screens as a Parcelable; only CREATOR assigns the two
 * fields, since there are no setters.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One key/value line of a message's extra values.
 */
public class MessageItem implements Parcelable {
	private String key;
	private String val;

	public String getKey() {
		return key;
	}

	public String getVal() {
		return val;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(val);
	}

	public static final Creator<MessageItem> CREATOR = new Creator<MessageItem>() {
		@Override
		public MessageItem createFromParcel(Parcel source) {
			// Reads key before val because writeToParcel writes them in that order; swapping
			// either side would silently exchange the two values.
			MessageItem item = new MessageItem();
			item.key = source.readString();
			item.val = source.readString();
			return item;
		}

		@Override
		public MessageItem[] newArray(int size) {
			return new MessageItem[size];
		}
	};
}
