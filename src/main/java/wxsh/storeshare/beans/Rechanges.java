/*
 * Holds three string values for one recharge, the paid amount, the gift amount and an order id,
 * and passes them between Android components through Parcel in a fixed order.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Rechanges implements Parcelable {
	
	
	/**
	 * The amounts are kept as Strings, so this class does no number parsing or rounding.
	 */
	private String PayedMoney;
	private String GiftMoney;
	private String OrderID;
	
	
	
	public String getPayedMoney() {
		return PayedMoney;
	}




	public void setPayedMoney(String payedMoney) {
		PayedMoney = payedMoney;
	}




	public String getGiftMoney() {
		return GiftMoney;
	}




	public void setGiftMoney(String giftMoney) {
		GiftMoney = giftMoney;
	}




	public String getOrderID() {
		return OrderID;
	}




	public void setOrderID(String orderID) {
		OrderID = orderID;
	}




	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// These three strings are written in this order, and createFromParcel reads them back in
		// the same order.
		dest.writeString(PayedMoney);
		dest.writeString(GiftMoney);
		dest.writeString(OrderID);
	}
	
	
	public static Parcelable.Creator<Rechanges> CREATOR = new Creator<Rechanges>() {
		
		@Override
		public Rechanges[] newArray(int size) {
			return new Rechanges[size];
		}
		
		@Override
		public Rechanges createFromParcel(Parcel source) {
			Rechanges rechanges = new Rechanges();
			
			rechanges.setPayedMoney(source.readString());
			rechanges.setGiftMoney(source.readString());
			rechanges.setOrderID(source.readString());
			
			return rechanges;
		}
	};
	
	
}
