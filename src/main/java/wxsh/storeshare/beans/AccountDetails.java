/*
 * Carries a store's sales statistics (day, week and month money, member and non-member day money,
 * a list of WeekItem for the last seven days and the DayOpenVip count) and moves them between
 * Android components as a Parcelable. Each money getter passes the stored value and 2 to
 * CommonUtil.roundDouble instead of returning the field. writeToParcel and
 * CREATOR.createFromParcel share one fixed field order. toString builds a Gson JsonObject of all
 * seven fields.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.List;

import wxsh.storeshare.util.CommonUtil;

/**
 * 商铺统计
 */
public class AccountDetails implements Parcelable {
	/**
	 * Money fields are boxed Doubles. Each must be set before its getter runs, because it unboxes
	 * it and a null throws; writeToParcel writes a null as 0.
	 */
	private Double DayMoney;
	private Double WeekMoney;
	private Double MonthMoney;
	private Double VipDayMoney;
	private Double UnVipDayMoney;
	/**
	 * Nothing guards this list: when it is null, toString's Last7DaysItems.toString() throws, the
	 * catch prints the trace, and the returned JSON keeps only the six properties added before it.
	 */
	private List<WeekItem> Last7DaysItems;
	private int DayOpenVip;

	public Double getDayMoney() {
		return CommonUtil.roundDouble(DayMoney.doubleValue(), 2);
	}

	public void setDayMoney(Double dayMoney) {
		DayMoney = dayMoney;
	}

	public Double getWeekMoney() {
		return CommonUtil.roundDouble(WeekMoney.doubleValue(), 2);
	}

	public void setWeekMoney(Double weekMoney) {
		WeekMoney = weekMoney;
	}

	public Double getMonthMoney() {
		return CommonUtil.roundDouble(MonthMoney.doubleValue(), 2);
	}

	public void setMonthMoney(Double monthMoney) {
		MonthMoney = monthMoney;
	}

	public Double getVipDayMoney() {
		return CommonUtil.roundDouble(VipDayMoney.doubleValue(), 2);
	}

	public void setVipDayMoney(Double vipDayMoney) {
		VipDayMoney = vipDayMoney;
	}

	public Double getUnVipDayMoney() {
		return CommonUtil.roundDouble(UnVipDayMoney.doubleValue(), 2);
	}

	public void setUnVipDayMoney(Double unVipDayMoney) {
		UnVipDayMoney = unVipDayMoney;
	}

	public List<WeekItem> getLast7DaysItems() {
		return Last7DaysItems;
	}

	public void setLast7DaysItems(List<WeekItem> last7DaysItems) {
		Last7DaysItems = last7DaysItems;
	}

	public int getDayOpenVip() {
		return DayOpenVip;
	}

	public void setDayOpenVip(int dayOpenVip) {
		DayOpenVip = dayOpenVip;
	}

	@Override
	public String toString() {
		JsonObject job = new JsonObject();
		try {
			job.addProperty("DayOpenVip", DayOpenVip);
			// addProperty takes a Number, so the boxed field is passed as it is and, unlike in the
			// getters, is not unboxed here.
			job.addProperty("DayMoney", DayMoney);
			job.addProperty("WeekMoney", WeekMoney);
			job.addProperty("MonthMoney", MonthMoney);
			job.addProperty("VipDayMoney", VipDayMoney);
			job.addProperty("UnVipDayMoney", UnVipDayMoney);
			job.addProperty("Last7DaysItems", Last7DaysItems.toString());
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
		parcel.writeInt(DayOpenVip);
		parcel.writeDouble(DayMoney == null ? 0 : DayMoney);
		parcel.writeDouble(WeekMoney == null ? 0 : WeekMoney);
		parcel.writeDouble(MonthMoney == null ? 0 : MonthMoney);
		parcel.writeDouble(VipDayMoney == null ? 0 : VipDayMoney);
		parcel.writeDouble(UnVipDayMoney == null ? 0 : UnVipDayMoney);
		// Pairs with readArrayList below, where the WeekItem class loader is what lets the list's
		// elements be rebuilt on read.
		parcel.writeList(Last7DaysItems);
	}

	public static Creator<AccountDetails> CREATOR = new Creator<AccountDetails>() {
		@Override
		public AccountDetails[] newArray(int size) {
			return new AccountDetails[size];
		}

		@Override
		public AccountDetails createFromParcel(Parcel parcel) {
			AccountDetails accountDetails = new AccountDetails();
			// Reads must follow writeToParcel's order exactly (int, five doubles, list); a money
			// field written as null comes back as 0.0, so after a round trip every money getter
			// works.
			accountDetails.setDayOpenVip(parcel.readInt());
			accountDetails.setDayMoney(parcel.readDouble());
			accountDetails.setWeekMoney(parcel.readDouble());
			accountDetails.setMonthMoney(parcel.readDouble());
			accountDetails.setVipDayMoney(parcel.readDouble());
			accountDetails.setUnVipDayMoney(parcel.readDouble());
			accountDetails.setLast7DaysItems(parcel.readArrayList(WeekItem.class
					.getClassLoader()));
			return accountDetails;
		}
	};
}
