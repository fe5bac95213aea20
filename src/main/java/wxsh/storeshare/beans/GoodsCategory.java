/*
 * Category record that can travel both as a Parcelable, with the explicit layout below, and as a
 * Serializable; the two paths are independent, so a new field must be added to the parcel code
 * separately from Java serialization.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A goods category with the package discount applied to it (0..1).
 */
public class GoodsCategory implements Parcelable, Serializable {
	private long class_id;
	private String class_name;
	/**
	 * Held as a float, with no range check in the setter.
	 */
	private float discount;

	public long getClass_id() {
		return class_id;
	}

	public void setClass_id(long class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is long, String, float; createFromParcel reads the same three types in the
		// same order.
		dest.writeLong(class_id);
		dest.writeString(class_name);
		dest.writeFloat(discount);
	}

	public static final Creator<GoodsCategory> CREATOR = new Creator<GoodsCategory>() {
		@Override
		public GoodsCategory createFromParcel(Parcel source) {
			GoodsCategory category = new GoodsCategory();
			category.class_id = source.readLong();
			category.class_name = source.readString();
			category.discount = source.readFloat();
			return category;
		}

		@Override
		public GoodsCategory[] newArray(int size) {
			return new GoodsCategory[size];
		}
	};
}
