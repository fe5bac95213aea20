/*
 * Parcelable coupon record: id, store id, ticket name and two long money amounts, ticket_money and
 * condition_money. writeToParcel and CREATOR.createFromParcel handle the five fields in one fixed
 * order.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseCouponSon implements Parcelable {
	private long id;
	private long store_id;
	private String ticket_name;
	/**
	 * The money amounts are long, so they hold whole numbers only; a fraction in the source data
	 * cannot be kept here.
	 */
	private long ticket_money;
	private long condition_money;

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public long getStore_id() {
		return store_id;
	}

	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}

	public String getTicket_name() {
		return ticket_name;
	}

	public void setTicket_name(String ticket_name) {
		this.ticket_name = ticket_name;
	}

	public long getTicket_money() {
		return ticket_money;
	}

	public void setTicket_money(long ticket_money) {
		this.ticket_money = ticket_money;
	}

	public long getCondition_money() {
		return condition_money;
	}

	public void setCondition_money(long condition_money) {
		this.condition_money = condition_money;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Order is long, long, String, long, long; the reader below must follow it, since reading
		// a long where a String was written shifts every later value.
		parcel.writeLong(id);
		parcel.writeLong(store_id);
		parcel.writeString(ticket_name);
		parcel.writeLong(ticket_money);
		parcel.writeLong(condition_money);
	}

	/**
	 * Declared final here, unlike CREATOR in AccountDetails and Advs.
	 */
	public static final Parcelable.Creator<BaseCouponSon> CREATOR = new Parcelable.Creator<BaseCouponSon>() {

		@Override
		public BaseCouponSon[] newArray(int size) {
			return new BaseCouponSon[size];
		}

		@Override
		public BaseCouponSon createFromParcel(Parcel parcel) {
			BaseCouponSon couponSon = new BaseCouponSon();
			couponSon.setId(parcel.readLong());
			couponSon.setStore_id(parcel.readLong());
			couponSon.setTicket_name(parcel.readString());
			couponSon.setTicket_money(parcel.readLong());
			couponSon.setCondition_money(parcel.readLong());
			return couponSon;
		}
	};
}
