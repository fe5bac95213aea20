/*
 * Holds one group record (id, name, type, add time and the users who added and last changed it)
 * and moves it between Android components through a Parcel. writeToParcel writes the six fields in
 * declaration order, and CREATOR reads them back in that same order through setters into a new
 * instance.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

//产品分组
public class Group implements Parcelable{
	private long id;
	private String group_name;
	private String group_type;
	/**
	 * Stored as an int, so any time value a caller keeps here must fit in 32 bits.
	 */
	private int add_time;
	private String add_user;
	private String last_user;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getGroup_type() {
		return group_type;
	}
	public void setGroup_type(String group_type) {
		this.group_type = group_type;
	}
	public int getAdd_time() {
		return add_time;
	}
	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}
	public String getAdd_user() {
		return add_user;
	}
	public void setAdd_user(String add_user) {
		this.add_user = add_user;
	}
	public String getLast_user() {
		return last_user;
	}
	public void setLast_user(String last_user) {
		this.last_user = last_user;
	}
	
	@Override
	public String toString() {
		// Debug dump with one "name = value" pair per line; null strings print as "null".
		return new StringBuffer().append("id         = ").append(id).append("\n")
				.append("group_name         = ").append(group_name).append("\n")
				.append("group_type         = ").append(group_type).append("\n")
				.append("add_time         = ").append(add_time).append("\n")
				.append("add_user         = ").append(add_user).append("\n")
				.append("last_user       = ").append(last_user).append("\n").toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is long, two strings, int, two strings; createFromParcel must read exactly
		// this sequence of types.
		dest.writeLong(id);
		dest.writeString(group_name);
		dest.writeString(group_type);
		dest.writeInt(add_time);
		dest.writeString(add_user);
		dest.writeString(last_user);
	}
	
	/**
	 * Android finds this public static CREATOR field by name when unparceling Group.
	 */
	static public Parcelable.Creator<Group> CREATOR = new Creator<Group>() {
		
		@Override
		public Group[] newArray(int size) {
			return new Group[size];
		}
		
		@Override
		public Group createFromParcel(Parcel source) {
			// Reading add_time with readLong instead of readInt would misalign both user strings
			// that follow it.
			Group group = new Group();
			group.setId(source.readLong());
			group.setGroup_name(source.readString());
			group.setGroup_type(source.readString());
			group.setAdd_time(source.readInt());
			group.setAdd_user(source.readString());
			group.setLast_user(source.readString());
			
			return group;
		}
	};
}
