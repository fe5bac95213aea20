/*
 * Holds one trade-photo record for a store member and moves it between Android components as a
 * Parcel. The record has ids, member and staff details, content text, status and time integers,
 * and a list of Image objects. Callers fill it through the setters. writeToParcel then writes
 * every field in a fixed sequence, and CREATOR.createFromParcel reads them back in that same
 * sequence through the same setters. The two sequences are the only contract between writer and
 * reader, so adding, removing or retyping a field means changing both at the same position.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TradePhoto implements Parcelable{

	private long id;
	private long store_id;
	private long member_id;
	private String member_name;
	private String member_phone;
	private long vip_id;
	private String tradephoto_id;
	private String content;
	private int status;
	private int add_time;
	private int confirm_time;
	private String trustee;
	private long trustee_id;
	private String bill_id;
	private String staff_name;
	private String staff_account;

	/**
	 * The field name is capitalised, while its accessors are getImages and setImages. It may be
	 * null: writeList then records a null marker and readArrayList returns null, so a null list
	 * survives a round trip as null rather than becoming empty.
	 */
	private ArrayList<Image> Images;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getStore_id() {
		return store_id;
	}
	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}
	public long getMember_id() {
		return member_id;
	}
	public void setMember_id(long member_id) {
		this.member_id = member_id;
	}
	public long getVip_id() {
		return vip_id;
	}
	public void setVip_id(long vip_id) {
		this.vip_id = vip_id;
	}
	public String getTradephoto_id() {
		return tradephoto_id;
	}
	public void setTradephoto_id(String tradephoto_id) {
		this.tradephoto_id = tradephoto_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getAdd_time() {
		return add_time;
	}
	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}
	public int getConfirm_time() {
		return confirm_time;
	}
	public void setConfirm_time(int confirm_time) {
		this.confirm_time = confirm_time;
	}
	public ArrayList<Image> getImages() {
		return Images;
	}
	public void setImages(ArrayList<Image> images) {
		this.Images = images;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public String getMember_phone() {
		return member_phone;
	}
	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}
	public String getTrustee() {
		return trustee;
	}
	public void setTrustee(String trustee) {
		this.trustee = trustee;
	}
	public long getTrustee_id() {
		return trustee_id;
	}
	public void setTrustee_id(long trustee_id) {
		this.trustee_id = trustee_id;
	}
	public String getBill_id() {
		return bill_id;
	}
	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}
	public String getStaff_name() {
		return staff_name;
	}
	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}
	public String getStaff_account() {
		return staff_account;
	}
	public void setStaff_account(String staff_account) {
		this.staff_account = staff_account;
	}
	/**
	 * Android locates the reconstructor by this field's name, CREATOR. It builds an empty
	 * TradePhoto and restores each value through its setter, using the order of writeToParcel
	 * rather than the order of the field declarations.
	 */
	public static Parcelable.Creator<TradePhoto> CREATOR = new Parcelable.Creator<TradePhoto>() {
		public TradePhoto createFromParcel(Parcel in) {
			TradePhoto Tradephoto = new TradePhoto();
			Tradephoto.setId(in.readLong());
			Tradephoto.setStore_id(in.readLong());
			Tradephoto.setMember_id(in.readLong());
			Tradephoto.setMember_name(in.readString());
			Tradephoto.setMember_phone(in.readString());
			Tradephoto.setVip_id(in.readLong());
			Tradephoto.setTradephoto_id(in.readString());
			Tradephoto.setContent(in.readString());
			Tradephoto.setStatus(in.readInt());
			Tradephoto.setAdd_time(in.readInt());
			Tradephoto.setConfirm_time(in.readInt());
			// readArrayList is given Image's class loader so the elements written by writeList can
			// be rebuilt as Image objects. The list is read between confirm_time and trustee
			// because that is where writeToParcel places it.
			Tradephoto.setImages(in.readArrayList(Image.class.getClassLoader()));
			Tradephoto.setTrustee(in.readString());
			Tradephoto.setTrustee_id(in.readLong());
			Tradephoto.setBill_id(in.readString());
			Tradephoto.setStaff_name(in.readString());
			Tradephoto.setStaff_account(in.readString());
			return Tradephoto;
		}

		// Parcel uses this when it reads a typed array of TradePhoto; it only allocates the array,
		// with every slot null.
		public TradePhoto[] newArray(int size) {
			return new TradePhoto[size];
		}
	};
	@Override
	public int describeContents() {
		// Zero means the parcelled content carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order is: longs id, store_id and member_id; strings member_name and
		// member_phone; long vip_id; strings tradephoto_id and content; ints status, add_time and
		// confirm_time; the Images list; string trustee; long trustee_id; strings bill_id,
		// staff_name and staff_account. If, for example, writeLong(vip_id) and
		// writeString(tradephoto_id) swapped places here alone, the reader would take string bytes
		// as vip_id and every later field would be misread.
		out.writeLong(id);
		out.writeLong(store_id);
		out.writeLong(member_id);
		out.writeString(member_name);
		out.writeString(member_phone);
		out.writeLong(vip_id);
		out.writeString(tradephoto_id);
		out.writeString(content);
		out.writeInt(status);
		out.writeInt(add_time);
		out.writeInt(confirm_time);
		// writeList writes each element through Parcel.writeValue, so every element must be a type
		// that writeValue accepts, or the write throws.
		out.writeList(Images);
		out.writeString(trustee);
		out.writeLong(trustee_id);
		out.writeString(bill_id);
		out.writeString(staff_name);
		out.writeString(staff_account);
		
	}
	
}
