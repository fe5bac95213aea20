/*
 * Holds one goods record with store, ticket, class and pricing fields as a plain bean that Android
 * can pass between components through a Parcel. Callers fill it with setters; writeToParcel
 * flattens a fixed set of fields in a fixed order, and CREATOR rebuilds a new instance by reading
 * that same sequence back through the setters. The price getter returns a value run through
 * CommonUtil.roundDouble while the field keeps whatever was set, so toString and the Parcel both
 * carry the raw number.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import wxsh.storeshare.util.CommonUtil;

/**
 * Has only the implicit no-arg constructor, which CREATOR relies on; every numeric field starts at
 * 0 and every String at null until a setter runs.
 */
public class GoodGets implements Parcelable{
	private long id;
	private long store_id;
	private long ticket_id;
	private String unit;
	private String unit_name;
	private String goods_sn;
	private String goods_name;
	private String goods_desc;
	private double goods_price;
	private int status;
	private String thumb;
	private int start_time;
	private int end_time;
	private String memo;
	private double goods_integral;
	private String barcode;
	private String last_user;
	private int count;
	private long class_id;
	private String class_name;
	private String absolute_thumb;
	private int is_uid;
	
	public void setLast_user(String last_user){
		this.last_user = last_user;
	}
	
	public String getLast_user(){
		return last_user;
	}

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

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

	/**
	 * The stored goods_price is passed to CommonUtil.roundDouble with 2 as the second argument on
	 * every read; the field itself is untouched, so a value set to 12.345 stays 12.345 in the
	 * toString and writeToParcel output.
	 */
	public double getGoods_price() {
		return CommonUtil.roundDouble(goods_price, 2);
	}

	/**
	 * Stores the double as given with no range check, so negative or NaN prices pass straight
	 * through to the Parcel.
	 */
	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public double getGoods_integral() {
		return goods_integral;
	}

	public void setGoods_integral(double goods_integral) {
		this.goods_integral = goods_integral;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getTicket_id() {
		return ticket_id;
	}

	public void setTicket_id(long ticket_id) {
		this.ticket_id = ticket_id;
	}

	public String getAbsolute_thumb() {
		return absolute_thumb;
	}

	public void setAbsolute_thumb(String absolute_thumb) {
		this.absolute_thumb = absolute_thumb;
	}

	public int getIs_uid() {
		return is_uid;
	}

	public void setIs_uid(int is_uid) {
		this.is_uid = is_uid;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public long getClass_id() {
		return class_id;
	}

	public void setClass_id(long class_id) {
		this.class_id = class_id;
	}
	
	@Override
	public String toString() {
		// Builds a multi-line debug dump with one "name = value" pair per line;
		// StringBuffer.append prints null strings as the text "null", so unset fields do not
		// throw.
		return new StringBuffer().append("id         = ").append(id).append("\n")
				.append("store_id         = ").append(store_id).append("\n")
				.append("unit         = ").append(unit).append("\n")
				.append("unit_name         = ").append(unit_name).append("\n")
				.append("goods_sn         = ").append(goods_sn).append("\n")
				.append("goods_name       = ").append(goods_name).append("\n")
				.append("goods_desc  = ").append(goods_desc).append("\n")
				.append("goods_price         = ").append(goods_price)
				.append("\n").append("status       = ").append(status)
				.append("\n").append("thumb       = ").append(thumb).append("\n")
				.append("start_time    = ").append(start_time).append("\n")
				.append("end_time   = ").append(end_time).append("\n")
				.append("memo     = ").append(memo).append("\n")
				.append("goods_integral    = ").append(goods_integral).append("\n")
				.append("barcode     = ").append(barcode).append("\n")
				.append("last_user   =").append(last_user).append("\n")
				.append("class_id   =").append(class_id).append("\n")
				.append("class_name   =").append(class_name).append("\n")
				.toString();
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field written here is a file descriptor, so no special marshalling
		// flag is reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The type and order of each write here is the wire format: createFromParcel must read the
		// same sequence, for example three longs (id, store_id, ticket_id) and then five strings;
		// swapping two writes shifts every later read onto the wrong field.
		dest.writeLong(id);
		dest.writeLong(store_id);
		dest.writeLong(ticket_id);
		dest.writeString(unit);
		dest.writeString(unit_name);
		dest.writeString(goods_sn);
		dest.writeString(goods_name);
		dest.writeString(goods_desc);
		dest.writeDouble(goods_price);
		dest.writeInt(status);
		dest.writeString(thumb);
		dest.writeInt(start_time);
		dest.writeInt(end_time);
		dest.writeString(memo);
		dest.writeDouble(goods_integral);
		dest.writeString(barcode);
		// count and is_uid are written after barcode rather than next to their declarations, and
		// the reader follows this same order, so both sides must move together if it changes.
		dest.writeInt(count);
		dest.writeInt(is_uid);
		dest.writeLong(class_id);
		dest.writeString(class_name);
		dest.writeString(last_user);
	}
	
	/**
	 * Android finds this public static CREATOR field by name when unparceling GoodGets, so
	 * renaming it breaks reconstruction.
	 */
	static public Parcelable.Creator<GoodGets> CREATOR = new Creator<GoodGets>() {
		
		@Override
		public GoodGets[] newArray(int size) {
			// Returns an array of nulls of the requested size for the framework to fill.
			return new GoodGets[size];
		}
		
		@Override
		public GoodGets createFromParcel(Parcel source) {
			// Builds the copy with the no-arg constructor and setters, reading in exactly the
			// order writeToParcel wrote; a Parcel written in any other order yields fields holding
			// the wrong values.
			GoodGets good = new GoodGets();
			good.setId(source.readLong());
			good.setStore_id(source.readLong());
			good.setTicket_id(source.readLong());
			good.setUnit(source.readString());
			good.setUnit_name(source.readString());
			good.setGoods_sn(source.readString());
			good.setGoods_name(source.readString());
			good.setGoods_desc(source.readString());
			// Stores the raw double as read; rounding to two places happens only later, inside
			// getGoods_price.
			good.setGoods_price(source.readDouble());
			good.setStatus(source.readInt());
			good.setThumb(source.readString());
			good.setStart_time(source.readInt());
			good.setEnd_time(source.readInt());
			good.setMemo(source.readString());
			good.setGoods_integral(source.readDouble());
			good.setBarcode(source.readString());
			good.setCount(source.readInt());
			good.setIs_uid(source.readInt());
			good.setClass_id(source.readLong());
			good.setClass_name(source.readString());
			good.setLast_user(source.readString());
			return good;
		}
	};
	
}
