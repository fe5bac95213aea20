/*
 * Holds the operation password, order number and payment amounts of one transaction and passes
 * them between Android components through Parcel. Every amount getter returns the stored value
 * passed through CommonUtil.roundDouble with a second argument of 2, while the setters store
 * values unchanged. whole_money and pay_money are boxed Doubles and can be null in memory.
 * writeToParcel writes a null as 0, so a parcel round trip never restores null. toString renders a
 * JSON object that puts the amounts in as strings.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import wxsh.storeshare.util.CommonUtil;

/**
 * 操作密码和订单号部分
 */
public class BaseObject implements Parcelable {
	private String NewPwd;// 操作密码
	private String OrderID;// 订单号
	private Double whole_money;// 本次交易标准全额
	private double bdpay_money;// 储值支付总金额
	private double otherpay_money;// 第三方支付金额
	private double bdpay_discount;// 交易折扣
	private Double pay_money;// 本次交易付款总金额

	public void setPay_money(Double pay_money) {
		this.pay_money = pay_money;
	}

	/**
	 * Unlike getWhole_money, which returns a boxed Double, this getter returns a primitive double.
	 */
	public double getPay_money() {
		return CommonUtil.roundDouble(pay_money, 2);
	}

	public String getNewPwd() {
		return NewPwd;
	}

	public void setNewPwd(String newPwd) {
		NewPwd = newPwd;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public Double getWhole_money() {
		return CommonUtil.roundDouble(whole_money, 2);
	}

	public void setWhole_money(Double whole_money) {
		this.whole_money = whole_money;
	}

	public double getBdpay_money() {
		return CommonUtil.roundDouble(bdpay_money, 2);
	}

	public void setBdpay_money(double bdpay_money) {
		this.bdpay_money = bdpay_money;
	}

	public double getOtherpay_money() {
		return CommonUtil.roundDouble(otherpay_money, 2);
	}

	public void setOtherpay_money(double otherpay_money) {
		this.otherpay_money = otherpay_money;
	}

	public double getBdpay_discount() {
		return CommonUtil.roundDouble(bdpay_discount, 2);
	}

	public void setBdpay_discount(double bdpay_discount) {
		this.bdpay_discount = bdpay_discount;
	}

	@Override
	public String toString() {
		com.google.gson.JsonObject object = new JsonObject();
		try {
			object.addProperty("NewPwd", NewPwd);
			object.addProperty("OrderID", OrderID);
			// String.valueOf turns a null whole_money into the text "null" rather than a JSON
			// null. pay_money is not written into this JSON at all.
			object.addProperty("whole_money", String.valueOf(whole_money));
			object.addProperty("bdpay_money", String.valueOf(bdpay_money));
			object.addProperty("otherpay_money", String.valueOf(otherpay_money));
			object.addProperty("bdpay_discount",
					String.valueOf(bdpay_discount));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/************* Parcelable *************/
	/**
	 * 将对象序列化成二进制数据
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(NewPwd);
		dest.writeString(OrderID);
		// writeDouble takes a primitive, so whole_money here and pay_money below are written as 0
		// when they are null.
		dest.writeDouble(whole_money == null ? 0 : whole_money);
		dest.writeDouble(bdpay_money);
		dest.writeDouble(otherpay_money);
		dest.writeDouble(bdpay_discount);
		dest.writeDouble(pay_money == null ? 0 : pay_money);
	}

	/**
	 * 实现Parcelable接口必须要有一个类，名字必须为CREATOR
	 */
	public static final Parcelable.Creator<BaseObject> CREATOR = new Parcelable.Creator<BaseObject>() {
		/**
		 * 从二进制数据反序列化出java对象
		 */
		public BaseObject createFromParcel(Parcel source) {
			BaseObject program = new BaseObject();
			program.setNewPwd(source.readString());
			program.setOrderID(source.readString());
			// A null whole_money or pay_money was written as 0, so both arrive here as 0.0 rather
			// than null. The five doubles must be read in the order they were written: whole,
			// bdpay, otherpay, discount, pay.
			program.setWhole_money(source.readDouble());
			program.setBdpay_money(source.readDouble());
			program.setOtherpay_money(source.readDouble());
			program.setBdpay_discount(source.readDouble());
			program.setPay_money(source.readDouble());
			return program;
		}

		/**
		 * 创建对应的大小的数组
		 */
		public BaseObject[] newArray(int size) {
			return new BaseObject[size];
		}
	};

	public int describeContents() {
		return 0;
	}

}
