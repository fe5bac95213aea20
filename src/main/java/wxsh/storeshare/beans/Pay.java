/*
 * Holds one payment record, with its payment type, description, amount, order reference and the
 * user and time fields, and carries it between Android components through Parcel. writeToParcel
 * and CREATOR.createFromParcel must read and write the ten fields in the same order and with the
 * same types, because a Parcel holds no field names. toString returns the same fields as a Gson
 * JSON object for logging.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import wxsh.storeshare.util.CommonUtil;

public class Pay implements Parcelable {

	public static final int PAY_BD = 99;
	private long id;
	private long pay_id;
	private String pay_name;

	private String pay_desc;
	private double pay_money;
	private String order_id;
	private String add_user;
	private int add_time;
	private String last_user;
	private int is_selected;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPay_id() {
		return pay_id;
	}

	public void setPay_id(long pay_id) {
		this.pay_id = pay_id;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public String getPay_desc() {
		return pay_desc;
	}

	public void setPay_desc(String pay_desc) {
		this.pay_desc = pay_desc;
	}

	public double getPay_money() {
		// Passes the stored amount through CommonUtil.roundDouble with 2 before returning it.
		// toString and writeToParcel read the raw field, so they can carry more digits than this
		// getter gives.
		return CommonUtil.roundDouble(pay_money, 2);
	}

	public void setPay_money(double pay_money) {
		this.pay_money = pay_money;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getAdd_user() {
		return add_user;
	}

	public void setAdd_user(String add_user) {
		this.add_user = add_user;
	}

	public int getAdd_time() {
		return add_time;
	}

	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}

	public String getLast_user() {
		return last_user;
	}

	public void setLast_user(String last_user) {
		this.last_user = last_user;
	}

	public int getIs_selected() {
		return is_selected;
	}

	public void setIs_selected(int is_selected) {
		this.is_selected = is_selected;
	}

	@Override
	public String toString() {
		// Gson's addProperty stores each value as a JSON primitive, and a null String becomes JSON
		// null, so a partly filled Pay still prints every key.
		JsonObject object = new JsonObject();
		try {
			object.addProperty("id", id);
			object.addProperty("pay_id", pay_id);
			object.addProperty("pay_name", pay_name);
			object.addProperty("pay_desc", pay_desc);
			object.addProperty("pay_money", pay_money);
			object.addProperty("order_id", order_id);
			object.addProperty("add_user", add_user);
			object.addProperty("add_time", add_time);
			object.addProperty("last_user", last_user);
			object.addProperty("is_selected", is_selected);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (long, long, String, String, double, String, String, int, String, int)
		// is the contract with createFromParcel. Inserting or reordering a field on only one side
		// shifts every later read.
		dest.writeLong(id);
		dest.writeLong(pay_id);
		dest.writeString(pay_name);
		dest.writeString(pay_desc);
		dest.writeDouble(pay_money);
		dest.writeString(order_id);
		dest.writeString(add_user);
		dest.writeInt(add_time);
		dest.writeString(last_user);
		dest.writeInt(is_selected);

	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild Pay objects from a Parcel, so
	 * its name and type must stay as they are.
	 */
	public static final Parcelable.Creator<Pay> CREATOR = new Creator<Pay>() {

		@Override
		public Pay[] newArray(int size) {
			return new Pay[size];
		}

		@Override
		public Pay createFromParcel(Parcel source) {
			// Reads the fields back in exactly the order writeToParcel wrote them. pay_money goes
			// through the plain setter, so the unrounded value comes back.
			Pay pay = new Pay();
			pay.setId(source.readLong());
			pay.setPay_id(source.readLong());
			pay.setPay_name(source.readString());
			pay.setPay_desc(source.readString());
			pay.setPay_money(source.readDouble());
			pay.setOrder_id(source.readString());
			pay.setAdd_user(source.readString());
			pay.setAdd_time(source.readInt());
			pay.setLast_user(source.readString());
			pay.setIs_selected(source.readInt());

			return pay;
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor.
		return 0;
	}

}
