/*
 * Groups a Vips record, a Store, a list of Image items and a list of CardItem menus into one
 * object. It passes the whole group as a Parcelable by nesting each part's own parcel form.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CardStore implements Parcelable {
	private Vips Vip;
	private Store Store;
	private ArrayList<Image> Images;
	private ArrayList<CardItem> CustomMenus;

	public Vips getVip() {
		return Vip;
	}

	public void setVip(Vips vip) {
		Vip = vip;
	}

	public Store getStore() {
		return Store;
	}

	public void setStore(Store store) {
		Store = store;
	}

	public ArrayList<Image> getImages() {
		return Images;
	}

	public void setImages(ArrayList<Image> images) {
		Images = images;
	}

	

	public ArrayList<CardItem> getCustomMenus() {
		return CustomMenus;
	}

	public void setCustomMenus(ArrayList<CardItem> customMenus) {
		CustomMenus = customMenus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// writeParcelable records each nested object's class name before its data, so
		// readParcelable can rebuild the right type. A null Vip or Store comes back as null.
		dest.writeParcelable(Vip, flags);
		dest.writeParcelable(Store, flags);
		// writeList writes each element through writeValue, and a null list is stored as a marker
		// that reads back as null.
		dest.writeList(Images);
		dest.writeList(CustomMenus);
	}

	public static Creator<CardStore> CREATOR = new Creator<CardStore>() {

		@Override
		public CardStore[] newArray(int size) {
			return new CardStore[size];
		}

		@Override
		public CardStore createFromParcel(Parcel source) {
			CardStore vips = new CardStore();
			// The class loaders let the parcel find the nested classes when unmarshalling. Reads
			// follow the write order: Vip, Store, Images, then CustomMenus.
			vips.setVip(source.<Vips> readParcelable(Vips.class.getClassLoader()));
			vips.setStore(source.<Store> readParcelable(
					Store.class.getClassLoader()));
			vips.setImages(source.readArrayList(Image.class.getClassLoader()));
			vips.setCustomMenus(source.readArrayList(CardItem.class.getClassLoader()));

			return vips;
		}
	};
}
