/*
 * Describes one line of an order, carrying a goods or package id and name, price, unit, quantity,
 * discount and origin price. It travels through Parcel, through Gson JSON text in toString, and
 * inside BaseVip's Items list. Price, quantity and discount are kept as strings and are never
 * parsed or checked here; only origin_price is numeric. writeToParcel and CREATOR.createFromParcel
 * share one fixed field order.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

/**
 * 订单列表项
 */
public class BaseOrderArry implements Parcelable {
	private String goods_id;// 商品ID 套餐ID
	private String price;// 标准价格 订单金额
	private String unit;// 单位
	private String goods_name;// 商品名称 套餐名称
	private String qty;// 购买数量
	private String discount;// 折扣
	private double origin_price;

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getQty() {
		return qty;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public double getOrigin_price() {
		return origin_price;
	}

	public void setOrigin_price(double origin_price) {
		this.origin_price = origin_price;
	}

	@Override
	public String toString() {
		com.google.gson.JsonObject object = new JsonObject();
		try {
			object.addProperty("goods_id", goods_id);
			object.addProperty("price", price);
			object.addProperty("unit", unit);
			object.addProperty("goods_name", goods_name);
			object.addProperty("qty", qty);
			object.addProperty("discount", discount);
			// All seven fields appear in the JSON. origin_price goes in as a number and the other
			// six as strings, so the output mirrors exactly what the parcel carries.
			object.addProperty("origin_price", origin_price);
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
		dest.writeString(goods_id);
		dest.writeString(price);
		dest.writeString(unit);
		dest.writeString(goods_name);
		dest.writeString(qty);
		dest.writeString(discount);
		// The parcel holds six strings and then one double, and createFromParcel must read exactly
		// this sequence. A mismatch shifts every later value, and reading a double where a string
		// was written misreads the raw bytes.
		dest.writeDouble(origin_price);
	}

	/**
	 * 实现Parcelable接口必须要有一个类，名字必须为CREATOR
	 */
	public static Parcelable.Creator<BaseOrderArry> CREATOR = new Parcelable.Creator<BaseOrderArry>() {
		/**
		 * 从二进制数据反序列化出java对象
		 */
		public BaseOrderArry createFromParcel(Parcel source) {
			BaseOrderArry program = new BaseOrderArry();
			program.setGoods_id(source.readString());
			program.setPrice(source.readString());
			program.setUnit(source.readString());
			program.setGoods_name(source.readString());
			program.setQty(source.readString());
			program.setDiscount(source.readString());
			program.setOrigin_price(source.readDouble());
			return program;
		}

		/**
		 * 创建对应的大小的数组
		 */
		public BaseOrderArry[] newArray(int size) {
			return new BaseOrderArry[size];
		}
	};

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	public int describeContents() {
		return 0;
	}
}
