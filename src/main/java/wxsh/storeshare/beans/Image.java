/*
 * Holds the id and two URLs of one picture and flattens them into a Parcel so one screen can hand
 * it to another. writeToParcel and CREATOR must keep the same field order.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One uploaded picture: the full image and its thumbnail.
 */
public class Image implements Parcelable {
	private long id;
	private String image_url;
	private String thumb_url;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(image_url);
		dest.writeString(thumb_url);
	}

	/**
	 * Rebuilds an Image by reading the long and the two strings in the order writeToParcel wrote
	 * them; a URL written as null comes back as null.
	 */
	public static final Creator<Image> CREATOR = new Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel source) {
			Image image = new Image();
			image.setId(source.readLong());
			image.setImage_url(source.readString());
			image.setThumb_url(source.readString());
			return image;
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};
}
