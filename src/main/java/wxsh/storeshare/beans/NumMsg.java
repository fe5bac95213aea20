/*
 * Carries eight integer counters that can be passed between Android components as a Parcelable or
 * printed as JSON text. A parcel holds only bare ints with no names, so writeToParcel and
 * CREATOR.createFromParcel must handle the fields in one fixed order. toString builds a Gson
 * JsonObject whose keys are spelled like the fields.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class NumMsg implements Parcelable{
	private int FeedBackUnRpCount;
	private int RechargeCount;
	private int OrderCount;
	private int TradePhotoCount;
	private int ApplyCount;
	private int UnConfirmCount;
	private int OverTimeCount;
	private int count;
	public int getFeedBackUnRpCount() {
		return FeedBackUnRpCount;
	}
	public void setFeedBackUnRpCount(int feedBackUnRpCount) {
		FeedBackUnRpCount = feedBackUnRpCount;
	}
	public int getRechargeCount() {
		return RechargeCount;
	}
	public void setRechargeCount(int rechargeCount) {
		RechargeCount = rechargeCount;
	}
	public int getOrderCount() {
		return OrderCount;
	}
	public void setOrderCount(int orderCount) {
		OrderCount = orderCount;
	}
	public int getTradePhotoCount() {
		return TradePhotoCount;
	}
	public void setTradePhotoCount(int tradePhotoCount) {
		TradePhotoCount = tradePhotoCount;
	}
	public int getApplyCount() {
		return ApplyCount;
	}
	public void setApplyCount(int applyCount) {
		ApplyCount = applyCount;
	}
	public int getUnConfirmCount() {
		return UnConfirmCount;
	}
	public void setUnConfirmCount(int unConfirmCount) {
		UnConfirmCount = unConfirmCount;
	}
	public int getOverTimeCount() {
		return OverTimeCount;
	}
	public void setOverTimeCount(int overTimeCount) {
		OverTimeCount = overTimeCount;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * Builds a new JsonObject on each call, so the result always has all eight keys, for example
	 * {"FeedBackUnRpCount":0,...,"count":3}. Every value is an int, so none can come out as null.
	 */
	@Override
	public String toString() {
		JsonObject object = new JsonObject();
		try {
			object.addProperty("FeedBackUnRpCount", FeedBackUnRpCount);
			object.addProperty("RechargeCount", RechargeCount);
			object.addProperty("OrderCount", OrderCount);
			object.addProperty("TradePhotoCount", TradePhotoCount);
			object.addProperty("ApplyCount", ApplyCount);
			object.addProperty("UnConfirmCount", UnConfirmCount);
			object.addProperty("OverTimeCount", OverTimeCount);
			object.addProperty("count", count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	public static Parcelable.Creator<NumMsg> CREATOR = new Parcelable.Creator<NumMsg>() {
		// Reads eight ints in exactly the order writeToParcel writes them. Because every value is
		// an int, moving one line would raise no error but would put counts into the wrong fields.
		public NumMsg createFromParcel(Parcel parcel) {
			NumMsg num = new NumMsg();
			num.setFeedBackUnRpCount(parcel.readInt());
			num.setRechargeCount(parcel.readInt());
			num.setOrderCount(parcel.readInt());
			num.setTradePhotoCount(parcel.readInt());
			num.setApplyCount(parcel.readInt());
			num.setUnConfirmCount(parcel.readInt());
			num.setOverTimeCount(parcel.readInt());
			num.setCount(parcel.readInt());
			return num;
		}

		@Override
		public NumMsg[] newArray(int size) {
			return new NumMsg[size];
		}
	};

	/**
	 * Returns 0 because the parcel carries only ints and no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the counters in the order createFromParcel reads them, so a new field must be added
	 * at the same position in both methods.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(FeedBackUnRpCount);
		parcel.writeInt(RechargeCount);
		parcel.writeInt(OrderCount);
		parcel.writeInt(TradePhotoCount);
		parcel.writeInt(ApplyCount);
		parcel.writeInt(UnConfirmCount);
		parcel.writeInt(OverTimeCount);
		parcel.writeInt(count);
	}
}
