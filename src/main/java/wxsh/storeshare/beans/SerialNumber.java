/*
 * Holds one serial number's id and uid with an int selection mark, and travels both as a
 * Parcelable and through Java serialization.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A serial number (uid) of a goods item, chosen at checkout.
 */
public class SerialNumber implements Parcelable, Serializable {
	private long id;
	private String uid;
	/**
	 * Only selected has a setter; id and uid keep the values the object arrived with.
	 */
	private int selected;

	public long getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(uid);
		dest.writeInt(selected);
	}

	public static final Creator<SerialNumber> CREATOR = new Creator<SerialNumber>() {
		@Override
		public SerialNumber createFromParcel(Parcel source) {
			// Reads id, uid and selected in the order writeToParcel writes them, so the selection
			// mark survives the trip between screens.
			SerialNumber number = new SerialNumber();
			number.id = source.readLong();
			number.uid = source.readString();
			number.selected = source.readInt();
			return number;
		}

		@Override
		public SerialNumber[] newArray(int size) {
			return new SerialNumber[size];
		}
	};
}
