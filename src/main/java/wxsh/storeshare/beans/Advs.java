/*
 * Parcelable advertisement record (id, title, description, link, image, type) with a multi-line
 * toString. writeToParcel and CREATOR.createFromParcel write and read the six fields in one fixed
 * order.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告模块
 */
public class Advs  implements Parcelable{
	/**
	 * The three type codes 1, 2 and 3; nothing in this class checks adv_type against them, so any
	 * int is stored and parcelled.
	 */
	public static final int  ADVS_TYPE_CARDPARK = 1;
	public static final int  ADVS_TYPE_MEG = 2;
	public static final int  ADVS_TYPE_CARD = 3;
	
	private long id;
	private String adv_title;
	private String adv_desc;
	private String adv_link;
	private String adv_img;
	private int adv_type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAdv_title() {
		return adv_title;
	}

	public void setAdv_title(String adv_title) {
		this.adv_title = adv_title;
	}

	public String getAdv_desc() {
		return adv_desc;
	}

	public void setAdv_desc(String adv_desc) {
		this.adv_desc = adv_desc;
	}

	public String getAdv_link() {
		return adv_link;
	}

	public void setAdv_link(String adv_link) {
		this.adv_link = adv_link;
	}

	public String getAdv_img() {
		return adv_img;
	}

	public void setAdv_img(String adv_img) {
		this.adv_img = adv_img;
	}

	public int getAdv_type() {
		return adv_type;
	}

	public void setAdv_type(int adv_type) {
		this.adv_type = adv_type;
	}

	@Override
	public String toString() {
		// Each field goes on its own line ending in a newline; a null String field prints as the
		// text null.
		StringBuffer buffer = new StringBuffer();
		buffer.append("id         = " + id + "\n");
		buffer.append("adv_title         = " + adv_title + "\n");
		buffer.append("adv_desc         = " + adv_desc + "\n");
		buffer.append("adv_link         = " + adv_link + "\n");
		buffer.append("adv_img  = " + adv_img + "\n");
		buffer.append("adv_type         = " + adv_type + "\n");
		
		return buffer.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Order is long, four Strings, int; createFromParcel must read in exactly this order, and
		// because the four Strings share a type, a swap would move values between fields without
		// any error.
		parcel.writeLong(id);
		parcel.writeString(adv_title);
		parcel.writeString(adv_desc);
		parcel.writeString(adv_link);
		parcel.writeString(adv_img);
		parcel.writeInt(adv_type);
	}
	
	/**
	 * Android locates this field by its name CREATOR when unparcelling.
	 */
	public static Creator<Advs> CREATOR = new Creator<Advs>() {
		@Override
		public Advs[] newArray(int size) {
			return new Advs[size];
		}
		
		@Override
		public Advs createFromParcel(Parcel parcel) {
			Advs advs = new Advs();
			advs.setId(parcel.readLong());
			advs.setAdv_title(parcel.readString());
			advs.setAdv_desc(parcel.readString());
			advs.setAdv_link(parcel.readString());
			advs.setAdv_img(parcel.readString());
			advs.setAdv_type(parcel.readInt());
			return advs;
		}
	};

}
