/*
 * Holds the data for one web or payment step: a page title and url, an order string, recharge
 * amounts and order ids, and a set of payment request fields (appid, partnerid, prepayid,
 * repackage, noncestr, timestamp, sign). It is passed between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed sequence, and CREATOR.createFromParcel reads them
 * back in that same sequence through the setters. toString gives a multi-line dump of every field
 * for logging. No method checks or converts any value.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class WebInfo implements Parcelable
{

	private String title;
	private String url;
	/**
	 * An opaque order string, stored and parceled exactly as given.
	 */
	private String order_str;

	private String PayedMoney; //已付金额
	private String GiftMoney; //赠送金额
	/**
	 * Qty is the only numeric field, so it is written and read with writeInt/readInt while the
	 * rest use strings.
	 */
	private int Qty; //充值份数
	private String OrderID; //订单ID
	private String bill_id;

	public String getAppid()
	{
		return appid;
	}

	public void setAppid(String appid)
	{
		this.appid = appid;
	}

	public String getPartnerid()
	{
		return partnerid;
	}

	public void setPartnerid(String partnerid)
	{
		this.partnerid = partnerid;
	}

	public String getPrepayid()
	{
		return prepayid;
	}

	public void setPrepayid(String prepayid)
	{
		this.prepayid = prepayid;
	}

	public String getRepackage()
	{
		return repackage;
	}

	public void setRepackage(String repackage)
	{
		this.repackage = repackage;
	}

	public String getNoncestr()
	{
		return noncestr;
	}

	public void setNoncestr(String noncestr)
	{
		this.noncestr = noncestr;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(String timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getSign()
	{
		return sign;
	}

	public void setSign(String sign)
	{
		this.sign = sign;
	}

	/**
	 * The payment request fields are declared after their accessors. They stay null until set and
	 * are kept as strings, so nothing here checks their format.
	 */
	private String appid;
	private String partnerid;
	private String prepayid;
	private String repackage;
	private String noncestr;
	private String timestamp;
	private String sign;

	public static Creator<WebInfo> getCREATOR()
	{
		return CREATOR;
	}

	public static void setCREATOR(Creator<WebInfo> cREATOR)
	{
		CREATOR = cREATOR;
	}

	public void setBill_id(String bill_id)
	{
		this.bill_id = bill_id;
	}

	public String getBill_id()
	{
		return bill_id;
	}

	public String getPayedMoney()
	{
		return PayedMoney;
	}

	public void setPayedMoney(String payedMoney)
	{
		PayedMoney = payedMoney;
	}

	public String getGiftMoney()
	{
		return GiftMoney;
	}

	public void setGiftMoney(String giftMoney)
	{
		GiftMoney = giftMoney;
	}

	public int getQty()
	{
		return Qty;
	}

	public void setQty(int qty)
	{
		Qty = qty;
	}

	public String getOrderID()
	{
		return OrderID;
	}

	public void setOrderID(String orderID)
	{
		OrderID = orderID;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setOrder_str(String order_str)
	{
		this.order_str = order_str;
	}

	public String getOrder_str()
	{
		return order_str;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public String toString()
	{
		// Each line has the form "name = value" followed by a newline, and a null field appears as
		// the text "null". The spacing before "=" differs from line to line and carries no
		// meaning.
		StringBuffer buffer = new StringBuffer();
		buffer.append("title         = ").append(title).append("\n");
		buffer.append("url         = ").append(url).append("\n");
		buffer.append("order_str   =").append(order_str).append("\n");
		buffer.append("PayedMoney   =").append(PayedMoney).append("\n");
		buffer.append("GiftMoney   =").append(GiftMoney).append("\n");
		buffer.append("Qty   =").append(Qty).append("\n");
		buffer.append("OrderID   =").append(OrderID).append("\n");
		buffer.append("bill_id  =").append(bill_id).append("\n");
		buffer.append("appid   =").append(appid).append("\n");
		buffer.append("partnerid   =").append(partnerid).append("\n");
		buffer.append("prepayid   =").append(prepayid).append("\n");
		buffer.append("repackage   =").append(repackage).append("\n");
		buffer.append("noncestr   =").append(noncestr).append("\n");
		buffer.append("timestamp   =").append(timestamp).append("\n");
		buffer.append("sign   =").append(sign).append("\n");
		return buffer.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The reader in createFromParcel depends on this exact sequence, with the int Qty between
		// GiftMoney and OrderID. Inserting or reordering a write without the matching read shifts
		// every later value into the wrong field.
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(order_str);
		dest.writeString(PayedMoney);
		dest.writeString(GiftMoney);
		dest.writeInt(Qty);
		dest.writeString(OrderID);
		dest.writeString(bill_id);
		dest.writeString(appid);
		dest.writeString(partnerid);
		dest.writeString(repackage);
		dest.writeString(noncestr);
		dest.writeString(timestamp);
		dest.writeString(sign);
	}

	/**
	 * Android looks up this static field to rebuild instances from a Parcel. It is not final, so
	 * setCREATOR can replace it at runtime.
	 */
	public static Parcelable.Creator<WebInfo> CREATOR = new Parcelable.Creator<WebInfo>()
	{

		@Override
		public WebInfo[] newArray(int size)
		{
			// Returns an array of the given size with every slot null.
			return new WebInfo[size];
		}

		@Override
		public WebInfo createFromParcel(Parcel source)
		{
			// Builds the object with the default constructor and fills it through the setters, one
			// read per field in the order writeToParcel wrote them.
			WebInfo webInfo = new WebInfo();
			webInfo.setTitle(source.readString());
			webInfo.setUrl(source.readString());
			webInfo.setOrder_str(source.readString());
			webInfo.setPayedMoney(source.readString());
			webInfo.setGiftMoney(source.readString());
			webInfo.setQty(source.readInt());
			webInfo.setOrderID(source.readString());
			webInfo.setBill_id(source.readString());
			webInfo.setAppid(source.readString());
			webInfo.setPartnerid(source.readString());
			webInfo.setRepackage(source.readString());
			webInfo.setNoncestr(source.readString());
			webInfo.setTimestamp(source.readString());
			webInfo.setSign(source.readString());
			return webInfo;
		}
	};
}
