/*
 * Holds a points product's text, price, points cost and int start and end times, and passes it
 * between screens as a Parcelable. Only the two times can be changed after it is built.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A points product (积分商品) that members exchange for points.
 */
public class Product implements Parcelable {
	private long id;
	private String product_name;
	private String product_desc;
	private String thumb;
	private double price;
	private double integral;
	/**
	 * start_time and end_time are plain ints with setters, unlike the other fields, which stay as
	 * received.
	 */
	private int start_time;
	private int end_time;

	public long getId() {
		return id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_desc() {
		return product_desc;
	}

	public String getThumb() {
		return thumb;
	}

	public double getPrice() {
		return price;
	}

	public double getIntegral() {
		return integral;
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(product_name);
		dest.writeString(product_desc);
		dest.writeString(thumb);
		dest.writeDouble(price);
		dest.writeDouble(integral);
		dest.writeInt(start_time);
		dest.writeInt(end_time);
	}

	/**
	 * Reads the eight fields in exactly the order writeToParcel writes them: a long, three
	 * strings, two doubles and two ints. A field added on one side must be added at the same place
	 * on the other.
	 */
	public static final Creator<Product> CREATOR = new Creator<Product>() {
		@Override
		public Product createFromParcel(Parcel source) {
			Product product = new Product();
			product.id = source.readLong();
			product.product_name = source.readString();
			product.product_desc = source.readString();
			product.thumb = source.readString();
			product.price = source.readDouble();
			product.integral = source.readDouble();
			product.start_time = source.readInt();
			product.end_time = source.readInt();
			return product;
		}

		@Override
		public Product[] newArray(int size) {
			return new Product[size];
		}
	};
}
