/*
 * Holds the five text fields of one delivery location, each with a setter, and passes them between
 * screens as a Parcelable.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery location entered while registering a business.
 */
public class RegisterLocationItem implements Parcelable {
	private String consignee;
	private String contact;
	private String region;
	private String details;
	/**
	 * amount stays a String, so no number check or conversion happens here; whatever text is set
	 * is written and read back unchanged.
	 */
	private String amount;

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(consignee);
		dest.writeString(contact);
		dest.writeString(region);
		dest.writeString(details);
		dest.writeString(amount);
	}

	/**
	 * Reads consignee, contact, region, details and amount in the order writeToParcel writes them.
	 * Since all five are strings, a mismatched order would not fail but would silently swap
	 * values.
	 */
	public static final Creator<RegisterLocationItem> CREATOR = new Creator<RegisterLocationItem>() {
		@Override
		public RegisterLocationItem createFromParcel(Parcel source) {
			RegisterLocationItem item = new RegisterLocationItem();
			item.consignee = source.readString();
			item.contact = source.readString();
			item.region = source.readString();
			item.details = source.readString();
			item.amount = source.readString();
			return item;
		}

		@Override
		public RegisterLocationItem[] newArray(int size) {
			return new RegisterLocationItem[size];
		}
	};
}
