/*
 * Parcelable record of one entry with vip_id, bill_id, memo, an integral amount, add_time and
 * type, plus a Gson JSON toString. writeToParcel and CREATOR.createFromParcel handle the six
 * fields in one fixed order, and createFromParcel fills a new instance through the setters.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class BaseItem implements Parcelable {
	private long vip_id;
	private String bill_id;
	private String memo;
	/**
	 * Stored as a double, so fractional integral values survive both the parcel and toString.
	 */
	private double integral;
	private int add_time;
	private String type;

	public long getVip_id() {
		return vip_id;
	}

	public void setVip_id(long vip_id) {
		this.vip_id = vip_id;
	}

	public String getBill_id() {
		return bill_id;
	}

	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public double getIntegral() {
		return integral;
	}

	public void setIntegral(double integral) {
		this.integral = integral;
	}

	public int getAdd_time() {
		return add_time;
	}

	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Primitive fields are boxed into JSON numbers; with vip_id 12 and integral 5.0 the output
		// has "vip_id":12 and "integral":5.0.
		JsonObject job = new JsonObject();
		try {
			job.addProperty("vip_id", vip_id);
			job.addProperty("bill_id", bill_id);
			job.addProperty("memo", memo);
			job.addProperty("integral", integral);
			job.addProperty("add_time", add_time);
			job.addProperty("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return job.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Order is long, String, String, double, int, String; the reader must match it, and
		// bill_id and memo, both Strings, would swap silently if only one side changed.
		parcel.writeLong(vip_id);
		parcel.writeString(bill_id);
		parcel.writeString(memo);
		parcel.writeDouble(integral);
		parcel.writeInt(add_time);
		parcel.writeString(type);
	}

	public static final Parcelable.Creator<BaseItem> CREATOR = new Parcelable.Creator<BaseItem>() {

		@Override
		public BaseItem[] newArray(int size) {
			return new BaseItem[size];
		}

		@Override
		public BaseItem createFromParcel(Parcel parcel) {
			BaseItem baseItem = new BaseItem();
			baseItem.setVip_id(parcel.readLong());
			baseItem.setBill_id(parcel.readString());
			baseItem.setMemo(parcel.readString());
			baseItem.setIntegral(parcel.readDouble());
			baseItem.setAdd_time(parcel.readInt());
			baseItem.setType(parcel.readString());
			return baseItem;
		}
	};

}
