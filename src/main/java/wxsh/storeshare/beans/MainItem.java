/*
 * Holds one store module entry (ids, name, icon, type code, count, link, description, sort order,
 * status, class name and bdcode) as a mutable bean that can be passed between Android components
 * as a Parcelable and printed as a JSON string. writeToParcel and CREATOR.createFromParcel must
 * change together. Both handle the twelve fields in the same order and with the same primitive
 * widths, because a Parcel is read by position and stores no field names. The string constants are
 * type codes kept beside the bean, and none of them is referenced inside the class.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class MainItem implements Parcelable {

	/**
	 * The codes are Strings rather than ints, so the leading zeros in "001" and "002" are kept.
	 * Any comparison against them must use equals, not ==.
	 */
	public static final String MAIN_ITEM_UNKNOW = "unknow";
	public static final String MAIN_ITEM_ATIVE = "100";
	public static final String MAIN_ITEM_USER = "101";
	public static final String MAIN_ITEM_INTEGRAL = "102";//赠送积分
	public static final String MAIN_ITEM_VERIFICATION = "401";
	public static final String MAIN_ITEM_BILL = "400";
	public static final String MAIN_ITEM_CUSTOM = "002";
	public static final String MAIN_ITEM_CAMERA = "402";
	public static final String MAIN_ITEM_COUPON = "403";
	public static final String MAIN_TIEM_CONSUMPTION = "001"; // 消费接单
	
	
	/**
	 * module_id and store_id are written with writeLong. Changing either to int also needs readInt
	 * in createFromParcel, or every later field is read from shifted bytes.
	 */
	private long module_id;
	private long store_id;
	private String module_name;
	private String module_icon;
	private String module_type;
	private int count;
	private String module_link;
	private String module_desc;
	private int order_num;
	private int status;
	private String module_class;
	private String bdcode;
	
	public long getModule_id() {
		return module_id;
	}
	public void setModule_id(long module_id) {
		this.module_id = module_id;
	}
	public long getStore_id() {
		return store_id;
	}
	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}
	public String getModule_name() {
		return module_name;
	}
	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}
	public String getModule_icon() {
		return module_icon;
	}
	public void setModule_icon(String module_icon) {
		this.module_icon = module_icon;
	}
	public String getModule_type() {
		return module_type;
	}
	public void setModule_type(String module_type) {
		this.module_type = module_type;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getModule_link() {
		return module_link;
	}
	public void setModule_link(String module_link) {
		this.module_link = module_link;
	}
	public String getModule_desc() {
		return module_desc;
	}
	public void setModule_desc(String module_desc) {
		this.module_desc = module_desc;
	}
	public int getOrder_num() {
		return order_num;
	}
	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getModule_class() {
		return module_class;
	}
	public void setModule_class(String module_class) {
		this.module_class = module_class;
	}
	public String getBdcode() {
		return bdcode;
	}
	public void setBdcode(String bdcode) {
		this.bdcode = bdcode;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		// The order here is the wire format: long, long, three strings, int, two strings, two
		// ints, two strings. A new field must be written and read at the same position in
		// createFromParcel.
		dest.writeLong(module_id);
		dest.writeLong(store_id);
		dest.writeString(module_name);
		dest.writeString(module_icon);
		dest.writeString(module_type);
		dest.writeInt(count);
		dest.writeString(module_link);
		dest.writeString(module_desc);
		dest.writeInt(order_num);
		dest.writeInt(status);
		dest.writeString(module_class);
		dest.writeString(bdcode);
	}

	public static Creator<MainItem> CREATOR = new Creator<MainItem>() {

		@Override
		public MainItem createFromParcel(android.os.Parcel source) {
			// Fills a fresh instance through the setters in exactly the write order. A null string
			// written by writeToParcel comes back as null.
			MainItem mi = new MainItem();
			mi.setModule_id(source.readLong());
			mi.setStore_id(source.readLong());
			mi.setModule_name(source.readString());
			mi.setModule_icon(source.readString());
			mi.setModule_type(source.readString());
			mi.setCount(source.readInt());
			mi.setModule_link(source.readString());
			mi.setModule_desc(source.readString());
			mi.setOrder_num(source.readInt());
			mi.setStatus(source.readInt());
			mi.setModule_class(source.readString());
			mi.setBdcode(source.readString());
			return mi;
		}

		@Override
		public MainItem[] newArray(int size) {

			// Returns an array of the requested length whose elements all start as null.
			return new MainItem[size];
		}
	};
	
	@Override
	public String toString() {
		// Uses a Gson JsonObject so string values are escaped and the result is valid JSON, with
		// the long and int fields stored as numbers.
		JsonObject json = new JsonObject();
		// If adding a property throws, the catch prints the stack trace and the method still
		// returns the JSON built so far rather than propagating the exception.
		try {
			json.addProperty("module_id", module_id);
			json.addProperty("store_id", store_id);
			json.addProperty("module_name", module_name);
			json.addProperty("module_icon", module_icon);
			json.addProperty("module_type", module_type);
			json.addProperty("count", count);
			json.addProperty("module_link", module_link);
			json.addProperty("module_desc", module_desc);
			json.addProperty("order_num", order_num);
			json.addProperty("status", status);
			json.addProperty("module_class", module_class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
}
