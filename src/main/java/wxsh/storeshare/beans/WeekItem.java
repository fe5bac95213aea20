/*
 * Pairs a money amount with a days string. The pair can be parceled, and toString prints it as a
 * small JSON object. Only getMoney changes the value on the way out: it rounds on each read, so
 * the stored float keeps its full precision.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import wxsh.storeshare.util.CommonUtil;

public class WeekItem implements Parcelable
{

	private float money;
	private String days;

	public float getMoney() {
		// Passes the stored value through CommonUtil.roundFloat with 2 on every call and leaves
		// the field unchanged. toString and writeToParcel therefore use the raw float, not this
		// result.
		return CommonUtil.roundFloat(money, 2);
	}

	public void setMoney(float money)
	{
		this.money = money;
	}

	public String getDays()
	{
		return days;
	}

	public void setDays(String days)
	{
		this.days = days;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public String toString()
	{
		JsonObject jsonObject = new JsonObject();
		try
		{
			jsonObject.addProperty("money", money);
			jsonObject.addProperty("days", days);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes the float first and then the string. createFromParcel reads them in the same
		// order.
		dest.writeFloat(money);
		dest.writeString(days);
	}

	public static Parcelable.Creator<WeekItem> CREATOR = new Parcelable.Creator<WeekItem>()
	{

		@Override
		public WeekItem[] newArray(int size)
		{
			return new WeekItem[size];
		}

		@Override
		public WeekItem createFromParcel(Parcel source)
		{
			WeekItem item = new WeekItem();
			item.setMoney(source.readFloat());
			item.setDays(source.readString());
			return item;
		}
	};
}
