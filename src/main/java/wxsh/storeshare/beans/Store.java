/*
 * Holds a store's identity, contact, location, opening hours, region ids and feature flags, plus
 * two in-memory selection marks and a nested StoreExtra with three more switches. writeToParcel
 * and CREATOR carry every field, including the selection marks and StoreExtra, so both must list
 * them in the same order and with the same Parcel types. StoreExtra is Serializable as well,
 * because serializing a Store with a non-null StoreExtra would otherwise fail. getShopDetialsArea
 * and supportImg derive display values from the stored fields.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A store as the login, store list and alliance screens receive it. Travels as a Parcelable
 * between screens and through Java serialization inside NewLoginInfo.
 */
public class Store implements Parcelable, Serializable {
	private long id;
	private String store_id;
	private String store_name;
	private String logo_img;
	private String address;
	private String store_address;
	private long class_id;
	private String class_name;
	private String store_phone;
	private String phone;
	private String tel;
	private String store_desc;
	private double location_lat;
	private double location_lng;
	private String province_name;
	private String city_name;
	private String district_name;
	private String avgpay;
	private String open_time;
	private String close_time;
	private int close_day;
	/**
	 * distance has a getter but no setter, so it keeps the value the store arrived with.
	 */
	private double distance;
	private int province_id;
	private int city_id;
	private int district_id;
	private int is_newstore;
	private int is_sign;// 已签合同 1
	private String contract_link;
	private String end_time;
	private int is_vipupdate;
	private int is_img;// 显示商品图片 1
	/**
	 * selected and selectedInAlly are marks kept alongside the store data; selected has only a
	 * getter, while selectedInAlly can be changed through its setter.
	 */
	private boolean selected;
	private boolean selectedInAlly;
	/**
	 * StoreExtra may be null; the Parcel code writes and reads it as a nested Parcelable, which
	 * carries a null through unchanged.
	 */
	private StoreExtra StoreExtra;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getLogo_img() {
		return logo_img;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStore_address() {
		return store_address;
	}

	public long getClass_id() {
		return class_id;
	}

	public void setClass_id(long class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getStore_phone() {
		return store_phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getStore_desc() {
		return store_desc;
	}

	public void setStore_desc(String store_desc) {
		this.store_desc = store_desc;
	}

	public double getLocation_lat() {
		return location_lat;
	}

	public void setLocation_lat(double location_lat) {
		this.location_lat = location_lat;
	}

	public double getLocation_lng() {
		return location_lng;
	}

	public void setLocation_lng(double location_lng) {
		this.location_lng = location_lng;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public String getAvgpay() {
		return avgpay;
	}

	public void setAvgpay(String avgpay) {
		this.avgpay = avgpay;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getClose_time() {
		return close_time;
	}

	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}

	public int getClose_day() {
		return close_day;
	}

	public void setClose_day(int close_day) {
		this.close_day = close_day;
	}

	public double getDistance() {
		return distance;
	}

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(int district_id) {
		this.district_id = district_id;
	}

	public int getIs_newstore() {
		return is_newstore;
	}

	public void setIs_newstore(int is_newstore) {
		this.is_newstore = is_newstore;
	}

	public int getIs_sign() {
		return is_sign;
	}

	public String getContract_link() {
		return contract_link;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setIs_vipupdate(int is_vipupdate) {
		this.is_vipupdate = is_vipupdate;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isSelectedInAlly() {
		return selectedInAlly;
	}

	public void setSelectedInAlly(boolean selectedInAlly) {
		this.selectedInAlly = selectedInAlly;
	}

	public StoreExtra getStoreExtra() {
		return StoreExtra;
	}

	/**
	 * Whether the goods screens offer pictures.
	 */
	public boolean supportImg() {
		// Only the value 1 counts; 0, 2 or any other number in is_img gives false.
		return is_img == 1;
	}

	/**
	 * Province, city and district names run together, missing parts left out.
	 */
	public String getShopDetialsArea() {
		StringBuilder area = new StringBuilder();
		// Skips null parts but keeps empty ones, and adds no separator. With province "Guangdong",
		// city null and district "Tianhe" the result is "GuangdongTianhe"; with all three null it
		// is an empty string, never null.
		for (String part : new String[]{province_name, city_name, district_name}) {
			if (part != null) {
				area.append(part);
			}
		}
		return area.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the fields in a fixed order that CREATOR reads back one for one, with StoreExtra
		// last through writeParcelable, which also records its class name.
		dest.writeLong(id);
		dest.writeString(store_id);
		dest.writeString(store_name);
		dest.writeString(logo_img);
		dest.writeString(address);
		dest.writeString(store_address);
		dest.writeLong(class_id);
		dest.writeString(class_name);
		dest.writeString(store_phone);
		dest.writeString(phone);
		dest.writeString(tel);
		dest.writeString(store_desc);
		dest.writeDouble(location_lat);
		dest.writeDouble(location_lng);
		dest.writeString(province_name);
		dest.writeString(city_name);
		dest.writeString(district_name);
		dest.writeString(avgpay);
		dest.writeString(open_time);
		dest.writeString(close_time);
		dest.writeInt(close_day);
		dest.writeDouble(distance);
		dest.writeInt(province_id);
		dest.writeInt(city_id);
		dest.writeInt(district_id);
		dest.writeInt(is_newstore);
		dest.writeInt(is_sign);
		dest.writeString(contract_link);
		dest.writeString(end_time);
		dest.writeInt(is_vipupdate);
		dest.writeInt(is_img);
		// Booleans travel as one byte each: true becomes 1 and false becomes 0.
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeByte((byte) (selectedInAlly ? 1 : 0));
		dest.writeParcelable(StoreExtra, flags);
	}

	public static final Creator<Store> CREATOR = new Creator<Store>() {
		@Override
		public Store createFromParcel(Parcel source) {
			// Each read below matches the write at the same position in writeToParcel, in type and
			// in order. One missing or extra read would make every later field read from the wrong
			// bytes.
			Store store = new Store();
			store.id = source.readLong();
			store.store_id = source.readString();
			store.store_name = source.readString();
			store.logo_img = source.readString();
			store.address = source.readString();
			store.store_address = source.readString();
			store.class_id = source.readLong();
			store.class_name = source.readString();
			store.store_phone = source.readString();
			store.phone = source.readString();
			store.tel = source.readString();
			store.store_desc = source.readString();
			store.location_lat = source.readDouble();
			store.location_lng = source.readDouble();
			store.province_name = source.readString();
			store.city_name = source.readString();
			store.district_name = source.readString();
			store.avgpay = source.readString();
			store.open_time = source.readString();
			store.close_time = source.readString();
			store.close_day = source.readInt();
			store.distance = source.readDouble();
			store.province_id = source.readInt();
			store.city_id = source.readInt();
			store.district_id = source.readInt();
			store.is_newstore = source.readInt();
			store.is_sign = source.readInt();
			store.contract_link = source.readString();
			store.end_time = source.readString();
			store.is_vipupdate = source.readInt();
			store.is_img = source.readInt();
			// Any non-zero byte reads back as true, matching the 1 or 0 written for each mark.
			store.selected = source.readByte() != 0;
			store.selectedInAlly = source.readByte() != 0;
			// Uses the class loader of StoreExtra so the nested Parcelable's class can be found
			// while unparcelling; a null written on the other side reads back as null.
			store.StoreExtra = source.readParcelable(StoreExtra.class.getClassLoader());
			return store;
		}

		@Override
		public Store[] newArray(int size) {
			return new Store[size];
		}
	};

	/**
	 * Three int switches of the store, kept in one nested object that Store carries both in a
	 * Parcel and through Java serialization. Only CREATOR assigns them, since there are no
	 * setters.
	 */
	public static class StoreExtra implements Parcelable, Serializable {
		private int is_printer;// 小票打印机
		private int member_cert;// 会员实名认证
		private int voucher_voice;// 收款声音提醒

		public int getIs_printer() {
			return is_printer;
		}

		public int getMember_cert() {
			return member_cert;
		}

		public int getVoucher_voice() {
			return voucher_voice;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(is_printer);
			dest.writeInt(member_cert);
			dest.writeInt(voucher_voice);
		}

		public static final Creator<StoreExtra> CREATOR = new Creator<StoreExtra>() {
			@Override
			public StoreExtra createFromParcel(Parcel source) {
				// Reads is_printer, member_cert and voucher_voice in the order writeToParcel
				// writes them; swapping any two would silently exchange their values.
				StoreExtra extra = new StoreExtra();
				extra.is_printer = source.readInt();
				extra.member_cert = source.readInt();
				extra.voucher_voice = source.readInt();
				return extra;
			}

			@Override
			public StoreExtra[] newArray(int size) {
				return new StoreExtra[size];
			}
		};
	}
}
