/*
 * Holds a member's card record for a store and passes it between Android components as a Parcel.
 * The record includes identifiers, card type, contact and staff strings, discount, points and
 * money figures, integer flags and display colours. Callers fill it through the setters.
 * writeToParcel writes the fields in a fixed sequence that differs from the declaration order, and
 * CREATOR.createFromParcel restores them through the setters in exactly that sequence.
 * isSelectedInAlly stays outside that sequence and lives only in memory. isDeposit derives a
 * boolean from is_trusttee, and toString builds multi-line text from a subset of the fields.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Vips implements Parcelable{

	private long id;
	private long store_id;
	private long member_id;
	private String vip_sn;
	/**
	 * Stored as a long and tested by isDeposit, where only the value 1 counts as true.
	 */
	private long is_trusttee;
	private long cardtype_id;
	private String cardtype_name;
	private String member_name;
	private String member_phone;
	private String card_no;
	private String staff_name;
	private String staff_phone;
	private String tl_imgurl;
	private String phone;
	private String car_no;
	private String memo;
	private long vip_id;
	private String trusttee;
	/**
	 * This is the only float field, and it is written and read with writeFloat and readFloat.
	 * Changing it to double means changing both calls at the same slot.
	 */
	private float discount;
	private String account;
	private String role_name;
	private String thumb;
	private double end_integral;
	private int is_signbill;
	private String birthday;
	private int disabled;
	/**
	 * This int flag is parcelled, unlike the boolean isSelectedInAlly below.
	 */
	private int is_selected;
	private int is_freeze;
	private int is_unconfirm;//0 为确认  1 未确认
	private double balance_money;
	private String paycode;
	private String vip_name;
	private String vip_phone;
	private int point;
	private double money_percent;
	private int use_point;
	private double point_money;
	private String sex;
	private String address;
	private String openid;
	private String front_color;
	private String back_color;
	private double end_money;
	/**
	 * Held as a String, unlike the double money fields; it travels through the parcel with
	 * writeString and readString.
	 */
	private String use_money;
	/**
	 * writeToParcel does not write this field, so an instance rebuilt by CREATOR always starts
	 * with false. Callers that need it after passing the object through a Parcel must set it
	 * again.
	 */
	private boolean isSelectedInAlly;

	public boolean isSelectedInAlly() {
		return isSelectedInAlly;
	}

	public void setSelectedInAlly(boolean isSelected) {
		this.isSelectedInAlly = isSelected;
	}

	public String getBack_color() {
		return back_color;
	}

	public void setBack_color(String back_color) {
		this.back_color = back_color;
	}

	public String getFront_color() {
		return front_color;
	}

	public void setFront_color(String front_color) {
		this.front_color = front_color;
	}

	public double getEnd_money() {
		return end_money;
	}

	public void setEnd_money(double end_money) {
		this.end_money = end_money;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSex() {
		return this.sex;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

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

	public String getVip_sn() {
		return vip_sn;
	}

	public void setVip_sn(String vip_sn) {
		this.vip_sn = vip_sn;
	}

	public long getIs_trusttee() {
		return is_trusttee;
	}

	public void setIs_trusttee(long is_trusttee) {
		this.is_trusttee = is_trusttee;
	}

	public long getCardtype_id() {
		return cardtype_id;
	}

	public void setCardtype_id(long cardtype_id) {
		this.cardtype_id = cardtype_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}

	public String getStaff_phone() {
		return staff_phone;
	}

	public void setStaff_phone(String staff_phone) {
		this.staff_phone = staff_phone;
	}

	public String getTl_imgurl() {
		return tl_imgurl;
	}

	public void setTl_imgurl(String tl_imgurl) {
		this.tl_imgurl = tl_imgurl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCar_no() {
		return car_no;
	}

	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getCardtype_name() {
		return cardtype_name;
	}

	public void setCardtype_name(String cardtype_name) {
		this.cardtype_name = cardtype_name;
	}

	public String getTrusttee() {
		return trusttee;
	}

	public void setTrusttee(String trusttee) {
		this.trusttee = trusttee;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public String getMember_phone() {
		return member_phone;
	}

	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public double getEnd_integral() {
		return end_integral;
	}

	public void setEnd_integral(double end_integral) {
		this.end_integral = end_integral;
	}

	public int getIs_signbill() {
		return is_signbill;
	}

	public void setIs_signbill(int is_signbill) {
		this.is_signbill = is_signbill;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getDisabled() {
		return disabled;
	}

	public void setDisabled(int disabled) {
		this.disabled = disabled;
	}

	public int getIs_selected() {
		return is_selected;
	}

	public void setIs_selected(int is_selected) {
		this.is_selected = is_selected;
	}

	public int getIs_freeze() {
		return is_freeze;
	}

	public void setIs_freeze(int is_freeze) {
		this.is_freeze = is_freeze;
	}

	public int getIs_unconfirm() {
		return is_unconfirm;
	}

	public void setIs_unconfirm(int is_unconfirm) {
		this.is_unconfirm = is_unconfirm;
	}

	public void setUse_Money(String use_money) {
		this.use_money = use_money;
	}

	public String getUse_money() {
		return this.use_money;
	}

	/**
	 * Returns true only when is_trusttee equals exactly 1. For example, 1 gives true, while 0, 2
	 * or -1 all give false.
	 */
	public boolean isDeposit(){
		if (this.is_trusttee == 1){
			return true;
		}
		return false;
	}

	/**
	 * Covers only part of the fields, in its own order. Values such as member_phone, trusttee,
	 * balance_money, openid and the colours are not included, so it is not a full dump of the
	 * record.
	 */
	public String toString() {

		return new StringBuffer()
				.append("id         = " + id + "\n")
				.append("store_id         = " + store_id + "\n")
				.append("vip_sn         = " + vip_sn + "\n")
				.append("is_trusttee         = " + is_trusttee + "\n")
				.append("cardtype_id         = " + cardtype_id + "\n")
				.append("cardtype_name         = " + cardtype_name + "\n")
				.append("member_id         = " + member_id + "\n")
				.append("member_name         = " + member_name + "\n")
				.append("card_no         = " + card_no + "\n")
				.append("staff_name         = " + staff_name + "\n")
				.append("staff_phone         = " + staff_phone + "\n")
				.append("tl_imgurl         = " + tl_imgurl + "\n")
				.append("phone         = " + phone + "\n")
				.append("car_no         = " + car_no + "\n")
				.append("memo         = " + memo + "\n")
				.append("discount         = " + discount + "\n")
				.append("end_integral         = " + end_integral + "\n")
				.append("point         " + point + "\n")
				.append("money_percent         " + money_percent + "\n")
				.append("point_money         " + point_money + "\n")
				.append("use_point         " + use_point + "\n")
				.append("vip_id         " + vip_id + "\n")
				.append("sex         " + sex + "\n")
				.append("address         " + address + "\n")
				.append("use_money   " + use_money + "\n")
				.toString();

	}

	/**
	 * Android locates the reconstructor by this field's name, CREATOR. It creates an empty Vips
	 * and fills it through the setters in writeToParcel's order. isSelectedInAlly is never read,
	 * so it keeps its default.
	 */
	public static Parcelable.Creator<Vips> CREATOR = new Parcelable.Creator<Vips>() {
		public Vips createFromParcel(Parcel in) {
			Vips Vip = new Vips();
			// Reading starts with id, store_id, vip_sn, is_trusttee, cardtype_id and
			// cardtype_name, and only then member_id. This matches writeToParcel, not the field
			// list.
			Vip.setId(in.readLong());
			Vip.setStore_id(in.readLong());
			Vip.setVip_sn(in.readString());
			Vip.setIs_trusttee(in.readLong());
			Vip.setCardtype_id(in.readLong());
			Vip.setCardtype_name(in.readString());
			Vip.setMember_id(in.readLong());
			Vip.setMember_name(in.readString());
			Vip.setMember_phone(in.readString());
			Vip.setCard_no(in.readString());
			Vip.setStaff_name(in.readString());
			Vip.setStaff_phone(in.readString());
			Vip.setTl_imgurl(in.readString());
			Vip.setPhone(in.readString());
			Vip.setCar_no(in.readString());
			Vip.setMemo(in.readString());
			Vip.setTrusttee(in.readString());
			// The float read must stay aligned with writeFloat(discount); reading a double or long
			// here would shift every later field.
			Vip.setDiscount(in.readFloat());
			Vip.setAccount(in.readString());
			Vip.setRole_name(in.readString());
			Vip.setThumb(in.readString());
			Vip.setEnd_integral(in.readDouble());
			Vip.setIs_signbill(in.readInt());
			Vip.setBirthday(in.readString());
			Vip.setDisabled(in.readInt());
			Vip.setIs_selected(in.readInt());
			Vip.setIs_freeze(in.readInt());
			Vip.setIs_unconfirm(in.readInt());
			// balance_money, paycode, vip_name, vip_phone, point, money_percent, use_point and
			// point_money are read here, in the same run as the writer, even though their
			// accessors sit at the end of the class.
			Vip.setBalance_money(in.readDouble());
			Vip.setPaycode(in.readString());
			Vip.setVip_name(in.readString());
			Vip.setVip_phone(in.readString());
			Vip.setPoint(in.readInt());
			Vip.setMoney_percent(in.readDouble());
			Vip.setUse_point(in.readInt());
			Vip.setPoint_money(in.readDouble());
			// vip_id comes late in the parcel, after point_money, although it is declared among
			// the early string fields.
			Vip.setVip_id(in.readLong());
			Vip.setSex(in.readString());
			Vip.setAddress(in.readString());
			// The setter is spelled setUse_Money, while the getter is getUse_money; the value is
			// read as a String.
			Vip.setUse_Money(in.readString());
			Vip.setOpenid(in.readString());
			// back_color is read before front_color, the reverse of their declaration order, to
			// match the writer.
			Vip.setBack_color(in.readString());
			Vip.setFront_color(in.readString());
			Vip.setEnd_money(in.readDouble());
			return Vip;
		}

		// Parcel uses this when it reads a typed array of Vips; it only allocates the array, with
		// every slot null.
		public Vips[] newArray(int size) {
			return new Vips[size];
		}
	};
	@Override
	public int describeContents() {
		// Zero means the parcelled content carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Every field except isSelectedInAlly is written here, in an order that createFromParcel
		// repeats call by call. For example, inserting a new writeString after store_id without
		// the matching read would make the reader treat that string as vip_sn and shift every
		// value after it.
		out.writeLong(id);
		out.writeLong(store_id);
		out.writeString(vip_sn);
		out.writeLong(is_trusttee);
		out.writeLong(cardtype_id);
		out.writeString(cardtype_name);
		out.writeLong(member_id);
		out.writeString(member_name);
		out.writeString(member_phone);
		out.writeString(card_no);
		out.writeString(staff_name);
		out.writeString(staff_phone);
		out.writeString(tl_imgurl);
		out.writeString(phone);
		out.writeString(car_no);
		out.writeString(memo);
		out.writeString(trusttee);
		// discount is written with writeFloat, matching the readFloat in createFromParcel.
		out.writeFloat(discount);
		out.writeString(account);
		out.writeString(role_name);
		out.writeString(thumb);
		out.writeDouble(end_integral);
		out.writeInt(is_signbill);
		out.writeString(birthday);
		out.writeInt(disabled);
		out.writeInt(is_selected);
		out.writeInt(is_freeze);
		out.writeInt(is_unconfirm);
		// Written in the same run as the reader uses, starting at balance_money and ending at
		// point_money.
		out.writeDouble(balance_money);
		out.writeString(paycode);
		out.writeString(vip_name);
		out.writeString(vip_phone);
		out.writeInt(point);
		out.writeDouble(money_percent);
		out.writeInt(use_point);
		out.writeDouble(point_money);
		out.writeLong(vip_id);
		out.writeString(sex);
		out.writeString(address);
		out.writeString(use_money);
		// openid is followed by back_color and then front_color; createFromParcel relies on this
		// order.
		out.writeString(openid);
		out.writeString(back_color);
		out.writeString(front_color);
		out.writeDouble(end_money);
	}

	/**
	 * Returned as stored, with no rounding, unlike the money getters of VipStatistic.
	 */
	public double getBalance_money() {
		return balance_money;
	}

	public void setBalance_money(double balance_money) {
		this.balance_money = balance_money;
	}

	public String getPaycode() {
		return paycode;
	}

	public void setPaycode(String paycode) {
		this.paycode = paycode;
	}

	public String getVip_name() {
		return vip_name;
	}

	public void setVip_name(String vip_name) {
		this.vip_name = vip_name;
	}

	public String getVip_phone() {
		return vip_phone;
	}

	public void setVip_phone(String vip_phone) {
		this.vip_phone = vip_phone;
	}

	/**
	 * point is an int here, while end_integral is a double; they are separate fields at different
	 * positions in the parcel.
	 */
	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public double getMoney_percent() {
		return money_percent;
	}

	public void setMoney_percent(double money_percent) {
		this.money_percent = money_percent;
	}

	/**
	 * vip_id is separate from id and member_id, and it takes its own long slot near the end of the
	 * parcel.
	 */
	public long getVip_id() {
		return vip_id;
	}

	public void setVip_id(long vip_id) {
		this.vip_id = vip_id;
	}

	public int getUse_point() {
		return use_point;
	}

	public void setUse_point(int use_point) {
		this.use_point = use_point;
	}

	/**
	 * Returned as stored; point_money is written right after use_point and before vip_id.
	 */
	public double getPoint_money() {
		return point_money;
	}

	public void setPoint_money(double point_money) {
		this.point_money = point_money;
	}
}
