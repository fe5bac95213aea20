/*
 * Holds one record made of ids, amounts, counts and text fields, plus a list of nested Item
 * entries and a list of ClassItem entries, each reachable through a getter and setter pair.
 * Setters store values unchanged. Most double getters pass the stored value through
 * CommonUtil.roundDouble with a second argument of 2; free_integral's getter does not. Recharges
 * and its nested Item are Android Parcelables: each writeToParcel writes its fields in a fixed
 * order, and the matching CREATOR reads them back in that same order, with the Items list carried
 * inside the outer parcel. Item can also render itself as a Gson JSON string, and ClassItem is a
 * plain Serializable holder.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.util.CommonUtil;

/**
 * Relies on the implicit no-argument constructor: CREATOR first builds an empty instance and then
 * fills it field by field through the setters.
 */
public class Recharges implements Parcelable {
	/**
	 * Public int codes 0 through 4 kept for callers; nothing in this class checks any field
	 * against them, and setStatus accepts any int.
	 */
	public static final int RECHARGE_ALL = 0;
	public static final int RECHARGE_WAIT = 1;
	public static final int RECHARGE_DOWN = 2;
	public static final int RECHARGE_GONE = 3;
	public static final int RECHARGE_CANCEL = 4;
	
	/**
	 * Nested entries, each an Item; a null list is allowed, because writeList marks a null list
	 * and readArrayList returns null for that mark, so null survives a parcel round trip.
	 */
	private List<Item> Items;
	private long id;
	private long store_id;
	private long member_id;
	private String rcorder_id;
	private long vip_id;
	/**
	 * Stored raw; the rounding getters apply CommonUtil.roundDouble only when read, so toString
	 * and the parcel carry the unrounded value that was set.
	 */
	private double money_payable;
	private double money_payabled;
	/**
	 * Unlike the neighbouring doubles, getFree_integral returns this value as stored, with no
	 * rounding call.
	 */
	private double free_integral;
	private int status;
	private int charge;
	private double total_money;
	private String last_user;
	private int add_time;
	private String package_names;
	private String member_name;
	private String member_phone;
	
	private double end_money;
	private String account_man;
	private int is_bundle;
	private int left_days;
	private double mayuse_money;
	private double out_money;
	private long package_id;
	private String package_name;
	private double price;
	private int qty;
	private double total_price;
	private String type;
	private String add_user;
	private double other_money;
	private double ticket_money;
	private double redpacket_money;
	
	private String trustee;
	private long trustee_id;
	
	private String staff_name;
	private String staff_account;
	private int can_input;
	
	private String memo;
	private String pay_name;
	private long pay_id;
	
	/**
	 * Entries are ClassItem objects, which implement Serializable rather than Parcelable.
	 */
	private List<ClassItem> ClassList;
	
	private int selected;
	
	public List<ClassItem> getClassList() {
		return ClassList;
	}
	public void setClassList(List<ClassItem> classList) {
		ClassList = classList;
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
	public String getRcorder_id() {
		return rcorder_id;
	}
	public void setRcorder_id(String rcorder_id) {
		this.rcorder_id = rcorder_id;
	}
	public long getVip_id() {
		return vip_id;
	}
	public void setVip_id(long vip_id) {
		this.vip_id = vip_id;
	}
	/**
	 * Returns the result of CommonUtil.roundDouble(money_payable, 2) and leaves the field itself
	 * untouched, so calling this getter repeatedly never changes the stored value.
	 */
	public double getMoney_payable() {
		return CommonUtil.roundDouble(money_payable, 2);
	}
	public void setMoney_payable(double money_payable) {
		this.money_payable = money_payable;
	}
	public double getMoney_payabled() {
		return CommonUtil.roundDouble(money_payabled, 2);
	}
	public void setMoney_payabled(double money_payabled) {
		this.money_payabled = money_payabled;
	}
	/**
	 * Returned exactly as stored; callers that expect the same treatment as the other amounts must
	 * round it themselves.
	 */
	public double getFree_integral() {
		return free_integral;
	}
	public void setFree_integral(double free_integral) {
		this.free_integral = free_integral;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getCharge() {
		return charge;
	}
	public void setCharge(int charge) {
		this.charge = charge;
	}

	public double getTotal_money() {
		return CommonUtil.roundDouble(total_money, 2);
	}
	public void setTotal_money(double total_money) {
		this.total_money = total_money;
	}
	public String getLast_user() {
		return last_user;
	}
	public void setLast_user(String last_user) {
		this.last_user = last_user;
	}
	public int getAdd_time() {
		return add_time;
	}
	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}
	public String getPackage_names() {
		return package_names;
	}
	public void setPackage_names(String package_names) {
		this.package_names = package_names;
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
	public String getAccount_man() {
		return account_man;
	}
	public void setAccount_man(String account_man) {
		this.account_man = account_man;
	}
	
	/**
	 * Same pattern as the other amount getters: the rounding happens on every read, and the field
	 * keeps whatever setEnd_money stored.
	 */
	public double getEnd_money() {
		return CommonUtil.roundDouble(end_money, 2);
	}
	public void setEnd_money(double end_money) {
		this.end_money = end_money;
	}
	public int getIs_bundle() {
		return is_bundle;
	}
	public void setIs_bundle(int is_bundle) {
		this.is_bundle = is_bundle;
	}
	public int getLeft_days() {
		return left_days;
	}
	public void setLeft_days(int left_days) {
		this.left_days = left_days;
	}
	public double getMayuse_money() {
		return CommonUtil.roundDouble(mayuse_money, 2);
	}
	public void setMayuse_money(double mayuse_money) {
		this.mayuse_money = mayuse_money;
	}
	public double getOut_money() {
		return CommonUtil.roundDouble(out_money, 2);
	}
	public void setOut_money(double out_money) {
		this.out_money = out_money;
	}
	public long getPackage_id() {
		return package_id;
	}
	public void setPackage_id(long package_id) {
		this.package_id = package_id;
	}
	public String getPackage_name() {
		return package_name;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	public double getPrice() {
		return CommonUtil.roundDouble(price, 2);
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public int getQty() {
		return qty;
	}
	public void setQty(int qty) {
		this.qty = qty;
	}
	public double getTotal_price() {
		return CommonUtil.roundDouble(total_price, 2);
	}
	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Returns the stored list reference, not a copy, so changes a caller makes to it show up in
	 * this object and in any later writeToParcel.
	 */
	public List<Item> getItems() {
		return Items;
	}
	public void setItems(List<Item> items) {
		Items = items;
	}
	public double getOther_money() {
		return CommonUtil.roundDouble(other_money, 2);
	}
	public void setOther_money(double other_money) {
		this.other_money = other_money;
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
	public int getCan_input() {
		return can_input;
	}
	public void setCan_input(int can_input) {
		this.can_input = can_input;
	}
	
	public String getAdd_user() {
		return add_user;
	}
	public void setAdd_user(String add_user) {
		this.add_user = add_user;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public String getPay_name() {
		return pay_name;
	}
	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}
	public long getPay_id() {
		return pay_id;
	}
	public void setPay_id(long pay_id) {
		this.pay_id = pay_id;
	}
	public double getTicket_money() {
		return CommonUtil.roundDouble(ticket_money, 2);
	}
	public void setTicket_money(double ticket_money) {
		this.ticket_money = ticket_money;
	}
	public double getRedpacket_money() {
		return CommonUtil.roundDouble(redpacket_money, 2);
	}
	public void setRedpacket_money(double redpacket_money) {
		this.redpacket_money = redpacket_money;
	}
	public int getSelected() {
		return selected;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}
	/**
	 * Builds a multi-line dump with one "name = value" line for each field it lists. It reads the
	 * fields directly rather than through the rounding getters, so doubles print as stored: a
	 * money_payable set to 12.345 prints as 12.345 here, whatever getMoney_payable returns.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id         = " + id + "\n");
		sb.append("store_id         = " + store_id + "\n");
		sb.append("member_id         = " + member_id + "\n");
		sb.append("rcorder_id         = " + rcorder_id + "\n");
		sb.append("vip_id         = " + vip_id + "\n");
		sb.append("money_payable       = " + money_payable + "\n");
		sb.append("money_payabled  = " + money_payabled + "\n");
		sb.append("free_integral    = " + free_integral + "\n");
		sb.append("status   = " + status + "\n");
		sb.append("charge  = " + charge + "\n");
		sb.append("total_money    = " + total_money + "\n");
		sb.append("last_user   = " + last_user + "\n");
		sb.append("add_time   = " + add_time + "\n");
		sb.append("package_names   = " + package_names + "\n");
		sb.append("member_name   = " + member_name + "\n");
		sb.append("member_phone   = " + member_phone + "\n");
		sb.append("account_man   = " + account_man + "\n");
		sb.append("end_money   = " + end_money + "\n");
		sb.append("is_bundle   = " + is_bundle + "\n");
		sb.append("left_days   = " + left_days + "\n");
		sb.append("mayuse_money   = " + mayuse_money + "\n");
		sb.append("out_money   = " + out_money + "\n");
		sb.append("package_id   = " + package_id + "\n");
		sb.append("package_name   = " + package_name + "\n");
		sb.append("price   = " + price + "\n");
		sb.append("qty   = " + qty + "\n");
		sb.append("total_price   = " + total_price + "\n");
		sb.append("type   = " + type + "\n");
		sb.append("other_money   = " + other_money + "\n");
		sb.append("memo   = " + memo + "\n");
		sb.append("pay_name   = " + pay_name + "\n");
		sb.append("pay_id   = " + pay_id + "\n");
		sb.append("ticket_money   = " + ticket_money + "\n");
		sb.append("redpacket_money   = " + redpacket_money + "\n");
		sb.append("selected   = " + selected + "\n");
		return sb.toString();
	}
	
	/**
	 * Parcel stores no field names, so CREATOR.createFromParcel must read these values back in
	 * exactly this order and with matching types. If an extra writeInt were placed after status
	 * without a matching read, that int would be read as charge, and every later value would shift
	 * by one slot. The flags argument is not consulted.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeLong(store_id);
		out.writeLong(member_id);
		out.writeString(rcorder_id);
		out.writeLong(vip_id);
		out.writeDouble(money_payable);
		out.writeDouble(money_payabled);
		out.writeDouble(free_integral);
		out.writeInt(status);
		out.writeInt(charge);
		out.writeDouble(total_money);
		out.writeString(last_user);
		out.writeInt(add_time);
		out.writeString(package_names);
		out.writeString(member_name);
		out.writeString(member_phone);
		// writeList records the list length and then each element. Because Item is Parcelable,
		// each element is written with its class name followed by Item.writeToParcel, and the
		// reading side resolves that class name through Item's class loader.
		out.writeList(Items);
		out.writeString(account_man);
		out.writeDouble(end_money);
		out.writeInt(is_bundle);
		out.writeInt(left_days);
		out.writeDouble(mayuse_money);
		out.writeDouble(out_money);
		out.writeLong(package_id);
		out.writeString(package_name);
		out.writeDouble(price);
		out.writeInt(qty);
		out.writeDouble(total_price);
		out.writeString(type);
		out.writeDouble(other_money);
		out.writeString(trustee);
		out.writeLong(trustee_id);
		
		// add_user sits here, after trustee_id, and createFromParcel reads it at the same
		// position.
		out.writeString(add_user);
		
		out.writeString(staff_name);
		out.writeString(staff_account);
		out.writeInt(can_input);
		out.writeString(memo);
		out.writeString(pay_name);
		out.writeLong(pay_id);
		out.writeDouble(ticket_money);
		out.writeDouble(redpacket_money);
		// The final value written; createFromParcel ends with the matching readInt for selected.
		out.writeInt(selected);
	}
	
	/**
	 * No file descriptors are written into the parcel, so the content-description bitmask is 0.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Android finds this static field by the name CREATOR whenever it rebuilds a Recharges from a
	 * parcel, for example when reading it out of an Intent or Bundle.
	 */
	public static Creator<Recharges> CREATOR = new Creator<Recharges>(){
		// readArrayList returns a raw ArrayList, so passing it to setItems as a List<Item> is an
		// unchecked conversion; this annotation silences that warning.
		@SuppressWarnings("unchecked")
		public Recharges createFromParcel(Parcel in) {
			// Each setter stores its argument unchanged, so every double arrives exactly as
			// writeToParcel wrote it, and rounding still happens only in the getters.
			Recharges rr = new Recharges();
			rr.setId(in.readLong());
			rr.setStore_id(in.readLong());
			rr.setMember_id(in.readLong());
			rr.setRcorder_id(in.readString());
			rr.setVip_id(in.readLong());
			rr.setMoney_payable(in.readDouble());
			rr.setMoney_payabled(in.readDouble());
			rr.setFree_integral(in.readDouble());
			rr.setStatus(in.readInt());
			rr.setCharge(in.readInt());
			rr.setTotal_money(in.readDouble());
			rr.setLast_user(in.readString());
			rr.setAdd_time(in.readInt());
			rr.setPackage_names(in.readString());
			rr.setMember_name(in.readString());
			rr.setMember_phone(in.readString());
			// Item's class loader lets the parcel instantiate each nested entry through
			// Item.CREATOR. A list written as null comes back as null, and an empty list comes
			// back as an empty ArrayList.
			rr.setItems(in.readArrayList(Item.class.getClassLoader()));
			rr.setAccount_man(in.readString());
			rr.setEnd_money(in.readDouble());
			rr.setIs_bundle(in.readInt());
			rr.setLeft_days(in.readInt());
			rr.setMayuse_money(in.readDouble());
			rr.setOut_money(in.readDouble());
			rr.setPackage_id(in.readLong());
			rr.setPackage_name(in.readString());
			rr.setPrice(in.readDouble());
			rr.setQty(in.readInt());
			rr.setTotal_price(in.readDouble());
			rr.setType(in.readString());
			rr.setOther_money(in.readDouble());
			rr.setTrustee(in.readString());
			rr.setTrustee_id(in.readLong());
			rr.setAdd_user(in.readString());
			rr.setStaff_name(in.readString());
			rr.setStaff_account(in.readString());
			rr.setCan_input(in.readInt());
			rr.setMemo(in.readString());
			rr.setPay_name(in.readString());
			rr.setPay_id(in.readLong());
			rr.setTicket_money(in.readDouble());
			rr.setRedpacket_money(in.readDouble());
			rr.setSelected(in.readInt());
			return rr;
		}
		// Required by the Creator contract so that typed arrays of Recharges can be allocated;
		// every slot starts as null.
		public Recharges[] newArray(int size) {
			return new Recharges[size];
		}
		
	};
	/**
	 * One entry of the Items list, parcelled on its own with its own field order and its own
	 * CREATOR.
	 */
	public static class Item implements Parcelable{
		private long id;
		private String rcorder_id;
		private String package_name;
		private long store_id;
		private long vip_id;
		private long member_id;
		private long package_id;
		private double price;
		private int qty;
		private double out_money;
		private double end_money;
		private double mayuse_money;
		private double total_price;
		private int add_time;
		private String add_user;
		private String type;
		private int status;
		private int end_qty;
		private long goods_id;
		private String goods_name;
		private int mayuse_qty;
		private double origin_price;
		private long recharge_id;
		private int ship_qty;
		private String unit;
		private String unit_name;
		/**
		 * selected, package_give, extra_money and extra_reson are the last four values written to
		 * and read from the parcel; appending a new field after them needs a matching read at the
		 * end of createFromParcel.
		 */
		private int selected;
		private int package_give;
		private double extra_money;
		private String extra_reson;
		
		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public String getRcorder_id() {
			return rcorder_id;
		}
		public void setRcorder_id(String rcorder_id) {
			this.rcorder_id = rcorder_id;
		}
		public long getStore_id() {
			return store_id;
		}
		public void setStore_id(long store_id) {
			this.store_id = store_id;
		}
		public long getVip_id() {
			return vip_id;
		}
		public void setVip_id(long vip_id) {
			this.vip_id = vip_id;
		}
		public long getMember_id() {
			return member_id;
		}
		public void setMember_id(long member_id) {
			this.member_id = member_id;
		}
		public long getPackage_id() {
			return package_id;
		}
		public void setPackage_id(long package_id) {
			this.package_id = package_id;
		}
		public double getPrice() {
			// Rounds on read, like the outer class, while setPrice and the parcel keep the raw
			// double.
			return CommonUtil.roundDouble(price, 2);
		}
		public void setPrice(double price) {
			this.price = price;
		}
		public int getQty() {
			return qty;
		}
		public void setQty(int qty) {
			this.qty = qty;
		}
		public double getOut_money() {
			return CommonUtil.roundDouble(out_money, 2);
		}
		public void setOut_money(double out_money) {
			this.out_money = out_money;
		}
		public double getEnd_money() {
			return CommonUtil.roundDouble(end_money, 2);
		}
		public void setEnd_money(double end_money) {
			this.end_money = end_money;
		}
		public double getMayuse_money() {
			return CommonUtil.roundDouble(mayuse_money, 2);
		}
		public void setMayuse_money(double mayuse_money) {
			this.mayuse_money = mayuse_money;
		}
		public double getTotal_price() {
			return CommonUtil.roundDouble(total_price, 2);
		}
		public void setTotal_price(double total_price) {
			this.total_price = total_price;
		}
		public int getAdd_time() {
			return add_time;
		}
		public void setAdd_time(int add_time) {
			this.add_time = add_time;
		}
		public String getAdd_user() {
			return add_user;
		}
		public void setAdd_user(String add_user) {
			this.add_user = add_user;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getPackage_name() {
			return package_name;
		}
		public void setPackage_name(String package_name) {
			this.package_name = package_name;
		}
		public int getEnd_qty() {
			return end_qty;
		}
		public void setEnd_qty(int end_qty) {
			this.end_qty = end_qty;
		}
		public long getGoods_id() {
			return goods_id;
		}
		public void setGoods_id(long goods_id) {
			this.goods_id = goods_id;
		}
		public String getGoods_name() {
			return goods_name;
		}
		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}
		public int getMayuse_qty() {
			return mayuse_qty;
		}
		public void setMayuse_qty(int mayuse_qty) {
			this.mayuse_qty = mayuse_qty;
		}
		public double getOrigin_price() {
			return CommonUtil.roundDouble(origin_price, 2);
		}
		public void setOrigin_price(double origin_price) {
			this.origin_price = origin_price;
		}
		public long getRecharge_id() {
			return recharge_id;
		}
		public void setRecharge_id(long recharge_id) {
			this.recharge_id = recharge_id;
		}
		public int getShip_qty() {
			return ship_qty;
		}
		public void setShip_qty(int ship_qty) {
			this.ship_qty = ship_qty;
		}
		public String getUnit() {
			return unit;
		}
		public void setUnit(String unit) {
			this.unit = unit;
		}
		public String getUnit_name() {
			return unit_name;
		}
		public void setUnit_name(String unit_name) {
			this.unit_name = unit_name;
		}
		
		public int getSelected() {
			return selected;
		}
		public void setSelected(int selected) {
			this.selected = selected;
		}
		
		public int getPackage_give() {
			return package_give;
		}
		public void setPackage_give(int package_give) {
			this.package_give = package_give;
		}
		public double getExtra_money() {
			return CommonUtil.roundDouble(extra_money, 2);
		}
		public void setExtra_money(double extra_money) {
			this.extra_money = extra_money;
		}
		public String getExtra_reson() {
			return extra_reson;
		}
		public void setExtra_reson(String extra_reson) {
			this.extra_reson = extra_reson;
		}
		/**
		 * Builds a compact JSON object with Gson's JsonObject from the raw fields, so doubles
		 * appear unrounded, and a null String field is added as JSON null. If any addProperty call
		 * throws, the stack trace is printed and the properties added so far are still returned,
		 * so the method never returns null.
		 */
		@Override
		public String toString() {
			JsonObject json = new JsonObject();
			try {
				json.addProperty("id", id);
				json.addProperty("rcorder_id", rcorder_id);
				json.addProperty("package_name", package_name);
				json.addProperty("store_id", store_id);
				json.addProperty("vip_id", vip_id);
				json.addProperty("member_id", member_id);
				json.addProperty("package_id", package_id);
				json.addProperty("price", price);
				json.addProperty("qty", qty);
				json.addProperty("out_money", out_money);
				json.addProperty("end_money", end_money);
				json.addProperty("mayuse_money", mayuse_money);
				json.addProperty("total_price", total_price);
				json.addProperty("add_time", add_time);
				json.addProperty("add_user", add_user);
				json.addProperty("type", type);
				json.addProperty("status", status);
				json.addProperty("end_qty", end_qty);
				json.addProperty("goods_id", goods_id);
				json.addProperty("goods_name", goods_name);
				json.addProperty("mayuse_qty", mayuse_qty);
				json.addProperty("origin_price", origin_price);
				json.addProperty("recharge_id", recharge_id);
				json.addProperty("ship_qty", ship_qty);
				json.addProperty("unit", unit);
				json.addProperty("unit_name", unit_name);
				json.addProperty("selected", selected);
				json.addProperty("package_give", package_give);
			} catch (Exception e) {
				e.printStackTrace();
				return json.toString();
			}
			return json.toString();
		}
		
		/**
		 * Must stay in step with CREATOR.createFromParcel below: same order, same read and write
		 * types, with extra_money and extra_reson written last.
		 */
		public void writeToParcel(Parcel out, int flags) {
			out.writeLong(id);
			out.writeString(rcorder_id);
			out.writeString(package_name);
			out.writeLong(store_id);
			out.writeLong(vip_id);
			out.writeLong(member_id);
			out.writeLong(package_id);
			out.writeDouble(price);
			out.writeInt(qty);
			out.writeDouble(out_money);
			out.writeDouble(end_money);
			out.writeDouble(mayuse_money);
			out.writeDouble(total_price);
			out.writeInt(add_time);
			out.writeString(add_user);
			out.writeString(type);
			out.writeInt(status);
			out.writeInt(end_qty);
			out.writeLong(goods_id);
			out.writeString(goods_name);
			out.writeInt(mayuse_qty);
			out.writeDouble(origin_price);
			out.writeLong(recharge_id);
			out.writeInt(ship_qty);
			out.writeString(unit);
			out.writeString(unit_name);
			out.writeInt(selected);
			out.writeInt(package_give);
			out.writeDouble(extra_money);
			out.writeString(extra_reson);
		}
		
		/**
		 * No file descriptors are written, so 0 is returned.
		 */
		public int describeContents() {
			return 0;
		}

		/**
		 * The outer Recharges.CREATOR reaches this field through Item's class loader whenever it
		 * reads the Items list.
		 */
		public static final Creator<Item> CREATOR = new Creator<Item>(){
			public Item createFromParcel(Parcel in) {
				Item item = new Item();
				item.setId(in.readLong());
				item.setRcorder_id(in.readString());
				item.setPackage_name(in.readString());
				item.setStore_id(in.readLong());
				item.setVip_id(in.readLong());
				item.setMember_id(in.readLong());
				item.setPackage_id(in.readLong());
				item.setPrice(in.readDouble());
				item.setQty(in.readInt());
				item.setOut_money(in.readDouble());
				item.setEnd_money(in.readDouble());
				item.setMayuse_money(in.readDouble());
				item.setTotal_price(in.readDouble());
				item.setAdd_time(in.readInt());
				item.setAdd_user(in.readString());
				item.setType(in.readString());
				item.setStatus(in.readInt());
				item.setEnd_qty(in.readInt());
				item.setGoods_id(in.readLong());
				item.setGoods_name(in.readString());
				item.setMayuse_qty(in.readInt());
				item.setOrigin_price(in.readDouble());
				item.setRecharge_id(in.readLong());
				item.setShip_qty(in.readInt());
				item.setUnit(in.readString());
				item.setUnit_name(in.readString());
				item.setSelected(in.readInt());
				item.setPackage_give(in.readInt());
				// The last two reads mirror the last two writes in writeToParcel: a double, then a
				// String.
				item.setExtra_money(in.readDouble());
				item.setExtra_reson(in.readString());
				return item;
			}
			public Item[] newArray(int size) {
				return new Item[size];
			}
			
		};
		
	}
	/**
	 * Every field is an int, float or String, so default Java serialization covers each one
	 * without custom writeObject or readObject code.
	 */
	public static class ClassItem implements Serializable{
		private int add_time;
		private String add_user;
	
		private int class_id;
		private String class_name;
		private int disabled;
		/**
		 * A float with a plain getter, unlike the double amounts in Recharges and Item, whose
		 * getters round on read.
		 */
		private float discount;
		private int id;
		private String last_time;
		private String last_user;
		private int package_id;
		public int getAdd_time() {
			return add_time;
		}
		public void setAdd_time(int add_time) {
			this.add_time = add_time;
		}
		public String getAdd_user() {
			return add_user;
		}
		public void setAdd_user(String add_user) {
			this.add_user = add_user;
		}
		public int getClass_id() {
			return class_id;
		}
		public void setClass_id(int class_id) {
			this.class_id = class_id;
		}
		public String getClass_name() {
			return class_name;
		}
		public void setClass_name(String class_name) {
			this.class_name = class_name;
		}
		public int getDisabled() {
			return disabled;
		}
		public void setDisabled(int disabled) {
			this.disabled = disabled;
		}
		public float getDiscount() {
			return discount;
		}
		public void setDiscount(float discount) {
			this.discount = discount;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getLast_time() {
			return last_time;
		}
		public void setLast_time(String last_time) {
			this.last_time = last_time;
		}
		public String getLast_user() {
			return last_user;
		}
		public void setLast_user(String last_user) {
			this.last_user = last_user;
		}
		/**
		 * Held as an int here, whereas Recharges and Item store package_id as a long, so copying a
		 * value from those classes into this one needs a narrowing cast.
		 */
		public int getPackage_id() {
			return package_id;
		}
		public void setPackage_id(int package_id) {
			this.package_id = package_id;
		}
		
	}
}
