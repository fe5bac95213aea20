/*
 * Holds one channel type entry: a numeric id, a type id and name string, and a selection flag. It
 * passes between Android components through Parcel. writeToParcel and createFromParcel use the
 * same four-field order.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ProChannel implements Parcelable {
	private long id;
	private String type_id;
	private String type_name;
	private int is_selected;
	
	
	
	public long getId() {
		return id;
	}



	public void setId(long id) {
		this.id = id;
	}



	public String getType_id() {
		return type_id;
	}



	public void setType_id(String type_id) {
		this.type_id = type_id;
	}



	public String getType_name() {
		return type_name;
	}



	public void setType_name(String type_name) {
		this.type_name = type_name;
	}



	public int getIs_selected() {
		return is_selected;
	}



	public void setIs_selected(int is_selected) {
		this.is_selected = is_selected;
	}



	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// is_selected is left out, so two objects that differ only in selection print the same.
		sb.append("id         = " + id + "\n"
				+ "type_id         = " + type_id + "\n"
				+ "type_name         = " + type_name + "\n");
		
		return sb.toString();
	}



	@Override
	public int describeContents() {
		return 0;
	}



	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes long, String, String, int in this order. createFromParcel reads it back in the
		// same order.
		dest.writeLong(id);
		dest.writeString(type_id);
		dest.writeString(type_name);
		dest.writeInt(is_selected);
		
	}

	public static Parcelable.Creator<ProChannel> CREATOR = new Creator<ProChannel>() {
		
		@Override
		public ProChannel[] newArray(int size) {
			return new ProChannel[size];
		}
		
		@Override
		public ProChannel createFromParcel(Parcel source) {
			// Fills a new instance in the same order that writeToParcel used. If the order
			// differs, the id and the strings are misread.
			ProChannel proChannel = new ProChannel();
			proChannel.setId(source.readLong());
			proChannel.setType_id(source.readString());
			proChannel.setType_name(source.readString());
			proChannel.setIs_selected(source.readInt());
			return proChannel;
		}
	};
	
}
