/*
 * Carries a member's summary figures (money totals, ticket and trade-photo counts, and points) and
 * passes them between Android components as a Parcel. The consum, balance, unreturn and redpacket
 * money getters return the stored value after CommonUtil.roundDouble with a scale of 2, while
 * RechargeMoney and Point are returned as stored. writeToParcel writes the raw fields, and CREATOR
 * reads them back in the same order through the setters. Rounding is therefore applied only when a
 * caller reads through those getters, never to the stored or parcelled value.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import wxsh.storeshare.util.CommonUtil;

public class VipStatistic implements Parcelable {

	private double RechargeMoney;
	private double ConsumMoney;
	private double BalanceMoney;
	private int TicketQty;
	private double Point;
	private int TradePhotoQty;
	private double UnReturnMoney;
	private double RedpacketMoney;

	public double getRechargeMoney() {
		return RechargeMoney;
	}

	public void setRechargeMoney(double rechargeMoney) {
		RechargeMoney = rechargeMoney;
	}

	public double getConsumMoney() {
		// Rounding happens on every call and leaves the field untouched, so setting a value and
		// reading it back can return a different number than was set.
		return CommonUtil.roundDouble(ConsumMoney, 2);
	}

	public void setConsumMoney(double consumMoney) {
		ConsumMoney = consumMoney;
	}

	public double getBalanceMoney() {
		return CommonUtil.roundDouble(BalanceMoney, 2);
	}

	public void setBalanceMoney(double balanceMoney) {
		BalanceMoney = balanceMoney;
	}

	public int getTicketQty() {
		return TicketQty;
	}

	public void setTicketQty(int ticketQty) {
		TicketQty = ticketQty;
	}

	public double getPoint() {
		return Point;
	}

	public void setPoint(double point) {
		Point = point;
	}

	public int getTradePhotoQty() {
		return TradePhotoQty;
	}

	public void setTradePhotoQty(int tradePhotoQty) {
		TradePhotoQty = tradePhotoQty;
	}

	public double getUnReturnMoney() {
		return CommonUtil.roundDouble(UnReturnMoney, 2);
	}

	public void setUnReturnMoney(double unReturnMoney) {
		UnReturnMoney = unReturnMoney;
	}

	/**
	 * Prints the raw stored fields rather than the rounded getter results, and includes seven of
	 * the eight fields, leaving out RedpacketMoney.
	 */
	public String toString() {
		return new StringBuffer()
				.append("RechargeMoney         = " + RechargeMoney + "\n")
				.append("ConsumMoney         = " + ConsumMoney + "\n")
				.append("BalanceMoney         = " + BalanceMoney + "\n")
				.append("TicketQty         = " + TicketQty + "\n")
				.append("Point         = " + Point + "\n")
				.append("TradePhotoQty         = " + TradePhotoQty + "\n")
				.append("UnReturnMoney         = " + UnReturnMoney + "\n")
				.toString();
	}

	/**
	 * Reads three doubles, an int, a double, an int, then two doubles; each read must use the same
	 * type as the matching write, or the parcel position drifts and later values come out wrong.
	 */
	public static Parcelable.Creator<VipStatistic> CREATOR = new Parcelable.Creator<VipStatistic>() {
		public VipStatistic createFromParcel(Parcel in) {
			VipStatistic statistic = new VipStatistic();
			statistic.setRechargeMoney(in.readDouble());
			statistic.setConsumMoney(in.readDouble());
			statistic.setBalanceMoney(in.readDouble());
			statistic.setTicketQty(in.readInt());
			statistic.setPoint(in.readDouble());
			statistic.setTradePhotoQty(in.readInt());
			statistic.setUnReturnMoney(in.readDouble());
			statistic.setRedpacketMoney(in.readDouble());
			return statistic;
		}

		public VipStatistic[] newArray(int size) {
			return new VipStatistic[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The raw field values are sent, so the receiver keeps full double precision and applies
		// its own rounding in the getters.
		out.writeDouble(RechargeMoney);
		out.writeDouble(ConsumMoney);
		out.writeDouble(BalanceMoney);
		out.writeInt(TicketQty);
		out.writeDouble(Point);
		out.writeInt(TradePhotoQty);
		out.writeDouble(UnReturnMoney);
		out.writeDouble(RedpacketMoney);
	}

	/**
	 * RedpacketMoney is the last value in the parcel order, even though its accessors are declared
	 * after writeToParcel.
	 */
	public double getRedpacketMoney() {
		return CommonUtil.roundDouble(RedpacketMoney, 2);
	}

	public void setRedpacketMoney(double redpacketMoney) {
		RedpacketMoney = redpacketMoney;
	}
}
