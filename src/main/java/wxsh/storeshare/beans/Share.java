/*
 * Carries share data (title, text, link, image links, an Image list and SMS text) and passes it
 * across Android components through a Parcel. writeToParcel writes four strings, then two lists,
 * then two more strings, and CREATOR reads them back in that same order. Any field change must be
 * made at the same position in both methods.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Share implements Parcelable{
	private String title;// 分享标题
	private String content;// 分享内容
	private String shareUrl;// 分享链接
	private String shareImage;//分享图标链接
	private ArrayList<String> shareImages;//分享图标链接数组
	private String commondSMS;
	private List<Image> imgUrl;// 分享图片
	private String sms_str; //短信模板

	public void setSms_str(String sms_str) {
		this.sms_str = sms_str;
	}

	public String getSms_str() {
		return sms_str;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCommondSms(String commondSMS) {
		this.commondSMS = commondSMS;
	}

	public String getCommondSMS() {
		return commondSMS;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareImage() {
		return shareImage;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public ArrayList<String> getShareImages() {
		return shareImages;
	}

	public void setShareImages(ArrayList<String> shareImages) {
		this.shareImages = shareImages;
	}
	public List<Image> getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(List<Image> imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public String toString() {
		// Prints title, content, shareUrl, shareImage and the shareImages list. commondSMS,
		// sms_str and the Image list are left out.
		return new StringBuffer()
				.append("title         = ").append(title).append("\n")
				.append("content         = ").append(content).append("\n")
				.append("shareUrl         = ").append(shareUrl).append("\n")
				.append("shareImage         = ").append(shareImage).append("\n")
				.append("imgUrl         = ").append(shareImages).append("\n")
				.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int i) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(shareUrl);
		dest.writeString(shareImage);
		// writeList stores each element by its runtime type via writeValue, so the elements of
		// imgUrl must be of a type Parcel can write. A null list is written as a marker and read
		// back as null.
		dest.writeList(shareImages);
		dest.writeList(imgUrl);
		dest.writeString(commondSMS);
		dest.writeString(sms_str);
	}

	public static Parcelable.Creator<Share> CREATOR = new Parcelable.Creator<Share>() {
		@Override
		public Share createFromParcel(Parcel source) {
			Share share = new Share();
			share.setTitle(source.readString());
			share.setContent(source.readString());
			share.setShareUrl(source.readString());
			share.setShareImage(source.readString());
			// readArrayList returns an untyped ArrayList. The class loader passed for Image on the
			// next line lets Parcel find Image classes when it rebuilds the second list.
			share.setShareImages(source.readArrayList(String.class.getClassLoader()));
			share.setImgUrl(source.readArrayList(Image.class.getClassLoader()));
			share.setCommondSms(source.readString());
			share.setSms_str(source.readString());
			return share;
		}

		@Override
		public Share[] newArray(int size) {
			return new Share[size];
		}
	};
}
