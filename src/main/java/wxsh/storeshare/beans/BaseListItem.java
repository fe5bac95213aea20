/*
 * Holds one selectable list entry: a numeric id and a string id, a name, a selection flag, a
 * position and two class codes. It passes that entry between Android components through Parcel.
 * writeToParcel and CREATOR.createFromParcel must walk the seven fields in the same order and with
 * the same types, because a Parcel carries no field names. toString builds a Gson JsonObject from
 * a subset of the fields and returns its text.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class BaseListItem implements Parcelable {
	private long id;
	private String str_id;
	private String name;
	private int is_selected;
	private int position;
	private String food_class_sn;
	private String class_id;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getStr_id() {
		return str_id;
	}
	public void setStr_id(String str_id) {
		this.str_id = str_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIs_selected() {
		return is_selected;
	}
	public void setIs_selected(int is_selected) {
		this.is_selected = is_selected;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getFood_class_sn() {
		return food_class_sn;
	}
	public void setFood_class_sn(String food_class_sn) {
		this.food_class_sn = food_class_sn;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	
	@Override
	public String toString() {
		// Only id, str_id, name and is_selected go into the JSON. position, food_class_sn and
		// class_id are left out, so this text cannot be used to rebuild a full copy of the object.
		JsonObject object = new JsonObject();
		try {
			object.addProperty("id", id);
			object.addProperty("str_id", str_id);
			object.addProperty("name", name);
			object.addProperty("is_selected", is_selected);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/************* Parcelable *************/
	/**
	 * 将对象序列化成二进制数据
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is id, str_id, name, is_selected, position, food_class_sn, class_id.
		// Inserting or reordering a field here needs the same change in createFromParcel, or every
		// later value is read into the wrong field.
		dest.writeLong(id);
		dest.writeString(str_id);
		dest.writeString(name);
		dest.writeInt(is_selected);
		dest.writeInt(position);
		dest.writeString(food_class_sn);
		dest.writeString(class_id);
	}

	/**
	 * 实现Parcelable接口必须要有一个类，名字必须为CREATOR
	 */
	public static final Parcelable.Creator<BaseListItem> CREATOR = new Parcelable.Creator<BaseListItem>() {
		/**
		 * 从二进制数据反序列化出java对象
		 */
		public BaseListItem createFromParcel(Parcel source) {
			BaseListItem program = new BaseListItem();
			program.setId(source.readLong());
			program.setStr_id(source.readString());
			program.setName(source.readString());
			program.setIs_selected(source.readInt());
			program.setPosition(source.readInt());
			program.setFood_class_sn(source.readString());
			program.setClass_id(source.readString());
			return program;
		}

		/**
		 * 创建对应的大小的数组
		 */
		public BaseListItem[] newArray(int size) {
			return new BaseListItem[size];
		}
	};

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	public int describeContents() {
		return 0;
	}
	
}
