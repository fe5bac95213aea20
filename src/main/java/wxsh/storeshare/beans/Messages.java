/*
 * Represents one store message with its member, bill, type and processing state, and passes it
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel cover the
 * same twenty fields in one order that mixes longs, ints and strings, so both must change together
 * or values land in the wrong fields or are read at the wrong width. isProcessMessage turns the
 * string is_process code into a boolean.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Messages implements Parcelable {
	/**
	 * id, store_id and member_id are longs, while add_time and process_time are ints. Each width
	 * must match between writeToParcel and createFromParcel.
	 */
	private long id;
	private String title;// varchar(55) 活动标题
	private String content;// text 活动内容
	private long store_id;// int(11) 商户Id
	private String cardtype_ids;// varchar(255) 会员卡类型（多个，号分开）；所有类型则填all
	private String link_url;// 如果是活动，活动的link
	private String add_user;// varchar(45)
	private int add_time;
	/**
	 * bill_id is a String, unlike the numeric ids, so it is parcelled with writeString in the
	 * middle of the long and int fields.
	 */
	private String bill_id;
	private long member_id;
	private int is_trusttee;
	private int process_time;
	private String type;// 消息类型
	private String is_process;// 是否处理
	private String is_read;// 是否阅
	private String member_phone;// 会员手机号
	private String member_name;// 会员名称
	private String memo;// 备注
	private String car_no;// 车牌号
	private String card_no;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public long getStore_id() {
		return store_id;
	}

	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}

	public int getAdd_time() {
		return add_time;
	}

	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}

	public String getCardtype_ids() {
		return cardtype_ids;
	}

	public void setCardtype_ids(String cardtype_ids) {
		this.cardtype_ids = cardtype_ids;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getAdd_user() {
		return add_user;
	}

	public void setAdd_user(String add_user) {
		this.add_user = add_user;
	}

	public String getBill_id() {
		return bill_id;
	}

	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}

	public long getMember_id() {
		return member_id;
	}

	public void setMember_id(long member_id) {
		this.member_id = member_id;
	}

	public int getIs_trusttee() {
		return is_trusttee;
	}

	public void setIs_trusttee(int is_trusttee) {
		this.is_trusttee = is_trusttee;
	}

	public int getProcess_time() {
		return process_time;
	}

	public void setProcess_time(int process_time) {
		this.process_time = process_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIs_process() {
		return is_process;
	}

	public void setIs_process(String is_process) {
		this.is_process = is_process;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getCar_no() {
		return car_no;
	}

	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	/**
	 * Treats the message as processed when is_process is exactly "Y" or "C". Putting the literal
	 * first means a null is_process returns false instead of throwing. For example, "Y" and "C"
	 * give true, while "N", "y" and null give false.
	 */
	public boolean isProcessMessage() {
		if ("Y".equals(is_process) || "C".equals(is_process)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int describeContents() {

		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Wire sequence: long, two strings, long, three strings, int, string, long, two ints,
		// eight strings (twenty values in all).
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeLong(store_id);
		dest.writeString(cardtype_ids);
		dest.writeString(link_url);
		dest.writeString(add_user);
		dest.writeInt(add_time);
		dest.writeString(bill_id);
		dest.writeLong(member_id);
		dest.writeInt(is_trusttee);
		dest.writeInt(process_time);
		dest.writeString(type);
		dest.writeString(is_process);
		dest.writeString(is_read);
		dest.writeString(member_phone);
		dest.writeString(member_name);
		dest.writeString(memo);
		dest.writeString(car_no);
		dest.writeString(card_no);
	}

	public static Creator<Messages> CREATOR = new Creator<Messages>() {

		@Override
		public Messages createFromParcel(Parcel source) {
			// Reads that sequence back. Reading process_time before is_trusttee would not throw,
			// because both are ints; it would only swap their values, so order mistakes show up as
			// wrong data rather than exceptions.
			Messages t = new Messages();
			t.setId(source.readLong());
			t.setTitle(source.readString());
			t.setContent(source.readString());
			t.setStore_id(source.readLong());
			t.setCardtype_ids(source.readString());
			t.setLink_url(source.readString());
			t.setAdd_user(source.readString());
			t.setAdd_time(source.readInt());
			t.setBill_id(source.readString());
			t.setMember_id(source.readLong());
			t.setIs_trusttee(source.readInt());
			t.setProcess_time(source.readInt());
			t.setType(source.readString());
			t.setIs_process(source.readString());
			t.setIs_read(source.readString());
			t.setMember_phone(source.readString());
			t.setMember_name(source.readString());
			t.setMemo(source.readString());
			t.setCar_no(source.readString());
			t.setCard_no(source.readString());
			return t;
		}

		@Override
		public Messages[] newArray(int size) {
			// Returns an array of the requested length with every element null.
			return new Messages[size];
		}
	};
}
