/*
 * Holds one business entry as a long id, string fields and an int selection flag, and moves it
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle the same fields in the same order: id as a long, then class_name, class_desc, parent_id,
 * pattem_id, pattem_name and pattem_money as strings. is_selected is not part of that sequence, so
 * a copy rebuilt from a parcel has it at the int default of 0.
 */
package wxsh.storeshare.beans;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class BusinessItem implements Parcelable{

	
	private long id;
	
	
	public void setPattem_money(String pattem_money) {
		this.pattem_money = pattem_money;
	}

	public String getPattem_money() {
		return pattem_money;
	}
	
	/**
	 * This flag lives only in memory: it is not shown by toString and is not written to the
	 * parcel.
	 */
	public void setIs_selected(int is_selected) {
		this.is_selected = is_selected;
	}
	
	public int getIs_selected() {
		return is_selected;
	}
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getClass_desc() {
		return class_desc;
	}

	public void setClass_desc(String class_desc) {
		this.class_desc = class_desc;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getPattem_id() {
		return pattem_id;
	}

	public void setPattem_id(String pattem_id) {
		this.pattem_id = pattem_id;
	}

	public String getPattem_name() {
		return pattem_name;
	}

	public void setPattem_name(String pattem_name) {
		this.pattem_name = pattem_name;
	}
	

	private String class_name;		//大项目名称
	private String class_desc;		//项细类名称
	private String parent_id;		//父类别ID
	private String pattem_id;		//项细款式ID
	private String pattem_name;	//项细款式名称
	private String pattem_money;	//项细价格
	private int is_selected;	//项细是否已经被选择了

	/**
	 * Writes one "name = value" line per parcelled field; a null string field appends as the text
	 * null, and is_selected is not printed.
	 */
	@Override
	public String toString() {
		return new StringBuffer()
		.append("id         = ")
		.append(id)
		.append("\n")
		.append("class_name         = ")
		.append(class_name)
		.append("\n")
		.append("class_desc         = ")
		.append(class_desc)
		.append("\n")
		.append("parent_id         = ")
		.append(parent_id)
		.append("\n")
		.append("pattem_id       = ")
		.append(pattem_id)
		.append("\n")
		.append("pattem_name       = ")
		.append(pattem_name)
		.append("\n")
		.append("pattem_money      =")
		.append(pattem_money)
		.append("\n")
		
		.toString();
	}
	public static Creator<BusinessItem> CREATOR = new Creator<BusinessItem>() {
		
		@Override
		public BusinessItem[] newArray(int size) {
			return new BusinessItem[size];
		}

		@Override
		public BusinessItem createFromParcel(Parcel source) {
			// Reads must follow writeToParcel exactly, a long and then six strings. Moving one
			// read shifts every later string into the wrong field.
			BusinessItem cardBusinessItem = new BusinessItem();
			cardBusinessItem.setId(source.readLong());
			cardBusinessItem.setClass_name(source.readString());
			cardBusinessItem.setClass_desc(source.readString());
			cardBusinessItem.setParent_id(source.readString());
			cardBusinessItem.setPattem_id(source.readString());
			cardBusinessItem.setPattem_name(source.readString());
			cardBusinessItem.setPattem_money(source.readString());
			return cardBusinessItem;
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Null strings are fine here: Parcel.writeString records the null and readString hands it back
	 * as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(class_name);
		dest.writeString(class_desc);
		dest.writeString(parent_id);
		dest.writeString(pattem_id);
		dest.writeString(pattem_name);
		dest.writeString(pattem_money);
		
	}
}
