/*
 * Carries a member's package selection for one store across Android components through Parcel. It
 * holds store, member and stored-value order ids, a package id, name and type, the package's
 * product lines and a selection flag. writeToParcel writes nine values in a fixed order, with the
 * nested Items list second to last, and CREATOR.createFromParcel reads them back in that same
 * order. getCreator only hands out the static CREATOR, so callers can reach it either through the
 * field or through the method.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 会员部分
 * 
 */
public class BaseMember implements Parcelable {
	private long id;
	private long store_id;// 店铺ID
	private long member_id;// 会员ID
	private String rcorder_id;// 储值卡订单ID
	private String package_id;
	private String package_name;
	private String type;
	private ArrayList<BaseProductDetailed> Items;
	private int selected;// 当前选中

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStore_id() {
		return store_id;
	}

	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}

	public long getMember_id() {
		return member_id;
	}

	public void setMember_id(long member_id) {
		this.member_id = member_id;
	}

	public String getRcorder_id() {
		return rcorder_id;
	}

	public void setRcorder_id(String rcorder_id) {
		this.rcorder_id = rcorder_id;
	}

	/************* Parcelable *************/
	/**
	 * 将对象序列化成二进制数据
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(store_id);
		dest.writeLong(member_id);
		dest.writeString(rcorder_id);
		dest.writeString(package_id);
		dest.writeString(package_name);
		dest.writeString(type);
		// writeList writes each BaseProductDetailed element through Parcel.writeValue, so the
		// elements must be of a type Parcel can write. A null list is written as a marker and
		// comes back as null, not as an empty list.
		dest.writeList(Items);
		dest.writeInt(selected);
	}

	/**
	 * Returns the one shared static CREATOR instance; no new creator is built per call.
	 */
	public static Parcelable.Creator<BaseMember> getCreator() {
		return CREATOR;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public int getSelected() {
		return selected;
	}

	public String getPackage_id() {
		return package_id;
	}

	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public ArrayList<BaseProductDetailed> getItems() {
		return Items;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
	
	public void setItems(ArrayList<BaseProductDetailed> items) {
		Items = items;
	}

	/**
	 * 实现Parcelable接口必须要有一个类，名字必须为CREATOR
	 */
	public static final Parcelable.Creator<BaseMember> CREATOR = new Parcelable.Creator<BaseMember>() {
		/**
		 * 从二进制数据反序列化出java对象
		 */
		@SuppressWarnings("unchecked")
		public BaseMember createFromParcel(Parcel source) {
			// Items is read with readArrayList, which returns a raw ArrayList, hence the unchecked
			// suppression. It uses BaseMember's class loader to resolve the element classes that
			// writeList recorded.
			BaseMember program = new BaseMember();
			program.setId(source.readLong());
			program.setStore_id(source.readLong());
			program.setMember_id(source.readLong());
			program.setRcorder_id(source.readString());
			program.setPackage_id(source.readString());
			program.setPackage_name(source.readString());
			program.setType(source.readString());
			// 读取顺序与 writeToParcel 的写入顺序一致
			program.setItems(source.readArrayList(BaseMember.class
					.getClassLoader()));
			program.setSelected(source.readInt());
			return program;
		}

		/**
		 * 创建对应的大小的数组
		 */
		public BaseMember[] newArray(int size) {
			return new BaseMember[size];
		}
	};

	public int describeContents() {
		return 0;
	}
}
