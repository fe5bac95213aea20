/*
 * Parcelable points record: point count, money_percent, MayUseMoney, and the use_money and
 * use_point values, moved through Parcel in one fixed order.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseIntegral implements Parcelable {
	private int point;
	private double money_percent;
	private double MayUseMoney;
	/**
	 * use_money is a String while MayUseMoney is a double, so callers parse it before any
	 * arithmetic; an empty or non-numeric string is stored as it is.
	 */
	private String use_money;
	private int use_point;

	public void setMayUseMoney(double mayUseMoney) {
		MayUseMoney = mayUseMoney;
	}

	public double getMayUseMoney() {
		return MayUseMoney;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getPoint() {
		return point;
	}

	public void setMoney_percent(double money_percent) {
		this.money_percent = money_percent;
	}

	public double getMoney_percent() {
		return money_percent;
	}

	public int getUse_point() {
		return use_point;
	}

	public void setUse_point(int use_point) {
		this.use_point = use_point;
	}

	public String getUse_money() {
		return use_money;
	}

	public void setUse_money(String use_money) {
		this.use_money = use_money;
	}


	@Override
	public int describeContents() {
		return 0;
	}
	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is int, double, double, String, int; createFromParcel reads back in the same
		// order, and money_percent and MayUseMoney, both doubles, would swap silently if only one
		// side changed.
		dest.writeInt(point);
		dest.writeDouble(money_percent);
		dest.writeDouble(MayUseMoney);
		dest.writeString(use_money);
		dest.writeInt(use_point);
	}
	
	/**
	 * Android finds this by the field name CREATOR when rebuilding the object.
	 */
	public static final Parcelable.Creator<BaseIntegral> CREATOR = new Parcelable.Creator<BaseIntegral>() {

		@Override
		public BaseIntegral[] newArray(int size) {
			return new BaseIntegral[size];
		}

		@Override
		public BaseIntegral createFromParcel(Parcel parcel) {
			BaseIntegral baseIntegral = new BaseIntegral();
			baseIntegral.setPoint(parcel.readInt());
			baseIntegral.setMoney_percent(parcel.readDouble());
			baseIntegral.setMayUseMoney(parcel.readDouble());
			baseIntegral.setUse_money(parcel.readString());
			baseIntegral.setUse_point(parcel.readInt());
			return baseIntegral;
		}
	};
}
