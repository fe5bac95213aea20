/*
 * Holds a member's point and money figures plus a list of Ticket objects, and moves them between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must keep the
 * same field order and types, because the parcel carries values without names. toString uses Gson
 * to render the five scalar fields as a JSON object, so the ticket list travels only through the
 * parcel.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import wxsh.storeshare.util.CommonUtil;

public class BaseViper implements Parcelable {

	private int point;
	private double  money_percent;
	private int  use_point;
	private String  use_money;
	private double MayUseMoney;
	private ArrayList<Ticket> Tickets;


	/**
	 * Returns the stored amount passed through CommonUtil.roundDouble with a precision argument of
	 * 2. The field itself, toString and the parcel all keep the unrounded value, so the rounding
	 * is not repeated on a parcel round trip.
	 */
	public double getMayUseMoney() {
		return CommonUtil.roundDouble(MayUseMoney,2);
	}

	public void setMayUseMoney(double mayUseMoney) {
		MayUseMoney = mayUseMoney;
	}

	public ArrayList<Ticket> getTickets() {
		return Tickets;
	}

	public void setTickets(ArrayList<Ticket> tickets) {
		Tickets = tickets;
	}

	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	public double getMoney_percent() {
		return money_percent;
	}
	public void setMoney_percent(double money_percent) {
		this.money_percent = money_percent;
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

	/**
	 * 将对象转换为json数据。
	 */
	@Override
	public String toString(){
		JsonObject object = new JsonObject();
		try{
			object.addProperty("point", point);
			object.addProperty("money_percent", money_percent);
			object.addProperty("use_point", use_point);
			object.addProperty("use_money", use_money);
			object.addProperty("MayUseMoney", MayUseMoney);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(point);
		dest.writeDouble(money_percent);
		dest.writeInt(use_point);
		dest.writeString(use_money);
		dest.writeDouble(MayUseMoney);
		// The list goes through Parcel.writeList, so each Ticket must be a type Parcel can write
		// as a value. A null list is written as null and read back as null.
		dest.writeList(Tickets);

	}

	public static Creator<BaseViper> CREATOR = new Creator<BaseViper>() {
		@Override
		public BaseViper createFromParcel(Parcel source) {
			BaseViper viper = new BaseViper();
			viper.setPoint(source.readInt());
			viper.setMoney_percent(source.readDouble());
			viper.setUse_point(source.readInt());
			viper.setUse_money(source.readString());
			viper.setMayUseMoney(source.readDouble());
			// Passing Ticket's class loader lets the parcel rebuild the ticket elements. This read
			// must stay last, to match the last write in writeToParcel.
			viper.setTickets(
		    source.readArrayList(Ticket.class.getClassLoader()));
			return viper;
		}

		@Override
		public BaseViper[] newArray(int size) {
			return new BaseViper[size];
		}
	};
}
