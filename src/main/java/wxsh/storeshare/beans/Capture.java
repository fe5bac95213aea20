/*
 * Holds one prize-capture record made of long ids, int counters and display strings, and passes it
 * between Android components as a Parcelable. writeToParcel writes four longs (id, vip_id,
 * lottery_id, gift_id), then three ints (qty, status, add_time), then six strings in field order.
 * CREATOR.createFromParcel reads them back with matching read calls in the same sequence. A new
 * field has to be added at the same position in both methods.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 抓娃娃
 */
public class Capture implements Parcelable {
	private long id;
	private long vip_id; 
	private long lottery_id; 
	private long gift_id;
	private int qty; 
	private int status; 
	/**
	 * add_time goes into the parcel with writeInt and comes back with readInt. Changing it to a
	 * long means changing both calls together.
	 */
	private int add_time;
	private String gift_name;	
	private String gift_code;	
	private String gift_thumb;	
	private String activity_name;
	private String member_name;
	private String member_phone;
	
	
	
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getVip_id() {
		return vip_id;
	}

	public void setVip_id(long vip_id) {
		this.vip_id = vip_id;
	}

	public long getLottery_id() {
		return lottery_id;
	}

	public void setLottery_id(long lottery_id) {
		this.lottery_id = lottery_id;
	}

	public long getGift_id() {
		return gift_id;
	}

	public void setGift_id(long gift_id) {
		this.gift_id = gift_id;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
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

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public String getGift_code() {
		return gift_code;
	}

	public void setGift_code(String gift_code) {
		this.gift_code = gift_code;
	}

	public String getGift_thumb() {
		return gift_thumb;
	}

	public void setGift_thumb(String gift_thumb) {
		this.gift_thumb = gift_thumb;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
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
	
	/**
	 * Prints only the id, so log output leaves out the member, gift and activity fields.
	 */
	@Override
	public String toString() {
		return new StringBuffer()
				.append("id         = ")
				.append(id)
				.append("\n")
				.toString();
	}

	public static Creator<Capture> CREATOR = new Creator<Capture>() {
		
		@Override
		public Capture[] newArray(int size) {
			return new Capture[size];
		}

		@Override
		public Capture createFromParcel(Parcel source) {
			// Rebuilds the object with the default constructor and its setters. Each read must
			// match the type of its write: for example, the fifth value is qty, read as an int
			// after four longs.
			Capture capture = new Capture();
			capture.setId(source.readLong());
			capture.setVip_id(source.readLong());
			capture.setLottery_id(source.readLong());
			capture.setGift_id(source.readLong());
			capture.setQty(source.readInt());
			capture.setStatus(source.readInt());
			capture.setAdd_time(source.readInt());
			capture.setGift_name(source.readString());
			capture.setGift_code(source.readString());
			capture.setGift_thumb(source.readString());
			capture.setActivity_name(source.readString());
			capture.setMember_name(source.readString());
			capture.setMember_phone(source.readString());

			return capture;
		}
	};
	
	/**
	 * Returns 0 because every field is a primitive or a String, so the parcel holds no file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is the byte layout that CREATOR reads back: longs first, then ints, then strings.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(vip_id);
		dest.writeLong(lottery_id);
		dest.writeLong(gift_id);
		dest.writeInt(qty);
		dest.writeInt(status);
		dest.writeInt(add_time);
		dest.writeString(gift_name);
		dest.writeString(gift_code);
		dest.writeString(gift_thumb);
		dest.writeString(activity_name);
		dest.writeString(member_name);
		dest.writeString(member_phone);

	}

}
