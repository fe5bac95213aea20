/*
 * Maps one permission entry to the ORMLite table TABLE_Permissions and passes it between Android
 * components as a Parcelable. The string constants name the columns in the @DatabaseField
 * annotations, and the public ones can also be used when building queries. Because useGetSet is
 * true, ORMLite reads and writes each column through its getter and setter, so those accessor
 * names must keep matching the field names. The Parcel order in writeToParcel is mirrored by
 * CREATOR.createFromParcel.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TABLE_Permissions")
public class Permissions implements Parcelable {

	/**
	 * Only this column name is private, so code outside the class cannot use it to build a query
	 * on id.
	 */
	private static final String ID = "id";
	public static final String STAFF_ID = "staff_Id";
	public static final String PERMISSION_ID = "permission_id";
	public static final String PERMISSION_NAME = "permission_name";
	public static final String PERMISSION_DESC = "permission_desc";
	public static final String PARENT_ID = "parent_id";
	public static final String IS_SELECTED = "is_selected";

	/**
	 * id = true makes this column the primary key. It is not marked generated, so the caller must
	 * set a unique id before a create, or a second row with the same value will clash.
	 */
	@DatabaseField(columnName = ID, useGetSet = true, id = true, dataType = DataType.INTEGER)
	private int id;
	/**
	 * The column and field are spelled staff_Id with a capital I. With useGetSet, ORMLite expects
	 * getStaff_Id and setStaff_Id, which is why those accessors keep that spelling.
	 */
	@DatabaseField(columnName = STAFF_ID, useGetSet = true, dataType = DataType.LONG)
	private long staff_Id;
	@DatabaseField(columnName = PERMISSION_ID, useGetSet = true, dataType = DataType.STRING)
	private String permission_id;
	@DatabaseField(columnName = PERMISSION_NAME, useGetSet = true, dataType = DataType.STRING)
	private String permission_name;
	@DatabaseField(columnName = PERMISSION_DESC, useGetSet = true, dataType = DataType.STRING)
	private String permission_desc;
	@DatabaseField(columnName = PARENT_ID, useGetSet = true, dataType = DataType.INTEGER)
	private int parent_id;
	/**
	 * Stored as an int rather than a boolean. Both the table and the Parcel keep it as a number.
	 */
	@DatabaseField(columnName = IS_SELECTED, useGetSet = true, dataType = DataType.INTEGER)
	private int is_selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPermission_id() {
		return permission_id;
	}

	public void setPermission_id(String permission_id) {
		this.permission_id = permission_id;
	}

	public String getPermission_name() {
		return permission_name;
	}

	public void setPermission_name(String permission_name) {
		this.permission_name = permission_name;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public long getStaff_Id() {
		return staff_Id;
	}

	public void setStaff_Id(long staff_Id) {
		this.staff_Id = staff_Id;
	}

	public String getPermission_desc() {
		return permission_desc;
	}

	public void setPermission_desc(String permission_desc) {
		this.permission_desc = permission_desc;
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
		// Produces a multi-line text dump that starts with staff_Id. This order is for reading
		// only and has nothing to do with the Parcel order.
		sb.append("staff_Id         = " + staff_Id + "\n"
				+ "id         = " + id + "\n"
				+ "permission_id         = " + permission_id + "\n"
				+ "permission_name         = " + permission_name + "\n"
				+ "permission_desc         = " + permission_desc + "\n"
				+ "parent_id         = " + parent_id + "\n"
				+ "is_selected         = " + is_selected + "\n");

		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order: int id, long staff_Id, three Strings, then two ints. createFromParcel reads the
		// same sequence, so the two methods must change together.
		dest.writeInt(id);
		dest.writeLong(staff_Id);
		dest.writeString(permission_id);
		dest.writeString(permission_name);
		dest.writeString(permission_desc);
		dest.writeInt(parent_id);
		dest.writeInt(is_selected);

	}

	/**
	 * The field is named CREATOR so that Android can find it when it unmarshals Permissions.
	 */
	public static Parcelable.Creator<Permissions> CREATOR = new Creator<Permissions>() {

		@Override
		public Permissions[] newArray(int size) {
			return new Permissions[size];
		}

		@Override
		public Permissions createFromParcel(Parcel source) {
			// Built with the default constructor, then filled through the setters in the order
			// that writeToParcel used.
			Permissions permissions = new Permissions();
			permissions.setId(source.readInt());
			permissions.setStaff_Id(source.readLong());
			permissions.setPermission_id(source.readString());
			permissions.setPermission_name(source.readString());
			permissions.setPermission_desc(source.readString());
			permissions.setParent_id(source.readInt());
			permissions.setIs_selected(source.readInt());

			return permissions;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

}
