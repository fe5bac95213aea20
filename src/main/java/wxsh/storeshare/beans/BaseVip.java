/*
 * Gathers a member's order and account data into one object that moves between Android components
 * through Parcel and prints as JSON. The data covers order ids and amounts, store, member
 * identity, points, balance, coupon, order lines and tickets. writeToParcel writes twenty-four
 * values in a fixed order, including two nested lists, and CREATOR.createFromParcel reads them
 * back in that same order, so any new field must go in at the same position in both. Amounts are a
 * mix of strings (amount_payable, amount_payed, use_money, balance_money) and doubles. Only
 * ticket_money and MayUseMoney pass through CommonUtil.roundDouble on read.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import wxsh.storeshare.util.CommonUtil;

public class BaseVip implements Parcelable {
	private String order_id;// 订单编号 <br>
	private String amount_payable;// 订单金额 <br>
	private String amount_payed;// 折后金额 <br>
	private double total_amount;// 原始订单(原价)金额 <br>
	private String store_name;// 下单门店 <br>
	/**
	 * These order lines are parcelled as a nested list but left out of toString.
	 */
	private ArrayList<BaseOrderArry> Items;
	private ArrayList<Ticket> Tickets;// 优惠券
	private String type;
	private double money_percent;// 会员折扣
	private int use_point;// 使用消费积分
	private String use_money;// 使用金额
	private String source;// 充值来源 <br>
	private String vip_name;// 会员名称 <br>
	private String vip_sn;// 会员编号 <br>
	private long id;
	private String store_id;// 门店编号 <br>
	private String member_id;// 会员ID <br>
	private int point;// 累计积分
	private String balance_money;// 余额
	private String open_store_name;
	private String vip_phone;// 联系电话

	private String ticket_name;// 优惠卷
	private double ticket_money;// 优惠卷金额
	private double MayUseMoney;
	/**
	 * The value is passed through CommonUtil.roundDouble with 2 on every read. writeToParcel and
	 * toString use the raw field instead.
	 */
	public double getMayUseMoney() {
		return CommonUtil.roundDouble(MayUseMoney, 2);
	}

	public void setMayUseMoney(double mayUseMoney) {
		MayUseMoney = mayUseMoney;
	}

	public String getTicket_name() {
		return ticket_name;
	}

	public void setTicket_name(String ticket_name) {
		this.ticket_name = ticket_name;
	}

	public double getTicket_money() {
		return CommonUtil.roundDouble(ticket_money, 2);
	}

	public void setTicket_money(double ticket_money) {
		this.ticket_money = ticket_money;
	}

	public void setVip_phone(String vip_phone) {
		this.vip_phone = vip_phone;
	}

	public String getVip_phone() {
		return vip_phone;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * getTye and getType both return the same type field, so either one may be called.
	 */
	public String getTye() {
		return type;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getAmount_payable() {
		return amount_payable;
	}

	public void setAmount_payable(String amount_payable) {
		this.amount_payable = amount_payable;
	}

	public String getAmount_payed() {
		return amount_payed;
	}

	public void setAmount_payed(String amount_payed) {
		this.amount_payed = amount_payed;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	/**
	 * The value is returned as stored, without the CommonUtil.roundDouble step applied to
	 * ticket_money and MayUseMoney.
	 */
	public double getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(double total_amount) {
		this.total_amount = total_amount;
	}

	public String getBalance_money() {
		return balance_money;
	}

	public void setBalance_money(String balance_money) {
		this.balance_money = balance_money;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getVip_name() {
		return vip_name;
	}

	public void setVip_name(String vip_name) {
		this.vip_name = vip_name;
	}

	public String getVip_sn() {
		return vip_sn;
	}

	public void setVip_sn(String vip_sn) {
		this.vip_sn = vip_sn;
	}

	public String getOpen_store_name() {
		return open_store_name;
	}

	public void setOpen_store_name(String open_store_name) {
		this.open_store_name = open_store_name;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public ArrayList<BaseOrderArry> getItems() {
		return Items;
	}

	public void setItems(ArrayList<BaseOrderArry> items) {
		Items = items;
	}

	public ArrayList<Ticket> getTickets() {
		return Tickets;
	}

	public void setTickets(ArrayList<Ticket> tickets) {
		Tickets = tickets;
	}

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

	public int getUse_point() {
		return use_point;
	}

	public void setUse_point(int use_point) {
		this.use_point = use_point;
	}

	public String getUse_money() {
		return use_money;
	}

	public void setUse_money(String use_money) {
		this.use_money = use_money;
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		// The JSON leaves out Items, Tickets, money_percent, use_point and use_money, so it does
		// not show everything the parcel carries. Numeric fields go in as JSON numbers and string
		// fields as strings.
		com.google.gson.JsonObject object = new JsonObject();
		try {
			object.addProperty("order_id", order_id);
			object.addProperty("amount_payable", amount_payable);
			object.addProperty("amount_payed", amount_payed);
			object.addProperty("total_amount", total_amount);
			object.addProperty("store_name", store_name);
			object.addProperty("id", id);
			object.addProperty("store_id", store_id);
			object.addProperty("type", type);
			object.addProperty("member_id", member_id);
			object.addProperty("vip_name", vip_name);
			object.addProperty("vip_sn", vip_sn);
			object.addProperty("open_store_name", open_store_name);
			object.addProperty("source", source);
			object.addProperty("balance_money", balance_money);
			object.addProperty("point", point);
			object.addProperty("vip_phone", vip_phone);

			object.addProperty("ticket_name", ticket_name);
			object.addProperty("ticket_money", ticket_money);
			// The raw MayUseMoney field is written here, not getMayUseMoney, so the JSON value can
			// differ from what the getter returns.
			object.addProperty("MayUseMoney", MayUseMoney);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/************* Parcelable *************/
	/**
	 * 将对象序列化成二进制数据
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(order_id);
		dest.writeString(amount_payable);
		dest.writeString(amount_payed);
		dest.writeDouble(total_amount);
		dest.writeString(store_name);
		dest.writeString(type);
		// Items goes in early, between type and id, while Tickets is written last.
		// createFromParcel reads them at those same two positions. A null list is written as a
		// marker and comes back as null.
		dest.writeList(Items);
		dest.writeLong(id);
		dest.writeString(store_id);
		dest.writeString(member_id);
		dest.writeString(vip_name);
		dest.writeString(vip_sn);
		dest.writeString(open_store_name);
		dest.writeString(source);
		dest.writeString(balance_money);
		dest.writeInt(point);
		// money_percent and use_point have no counterpart in the JSON, but they are carried
		// through the parcel.
		dest.writeDouble(money_percent);
		dest.writeInt(use_point);
		dest.writeString(use_money);
		dest.writeString(vip_phone);

		dest.writeString(ticket_name);
		dest.writeDouble(ticket_money);
		dest.writeDouble(MayUseMoney);
		// Each Ticket element is written through Parcel.writeValue, so Ticket must be a type that
		// Parcel can write.
		dest.writeList(Tickets);
	}

	/**
	 * 实现Parcelable接口必须要有一个类，名字必须为CREATOR
	 */
	public static Parcelable.Creator<BaseVip> CREATOR = new Parcelable.Creator<BaseVip>() {
		/**
		 * 从二进制数据反序列化出java对象
		 */
		@SuppressWarnings("unchecked")
		public BaseVip createFromParcel(Parcel source) {
			// readArrayList returns a raw ArrayList, hence the unchecked suppression. Each list is
			// read with its element class's loader: BaseOrderArry for Items and Ticket for
			// Tickets.
			BaseVip program = new BaseVip();
			program.setOrder_id(source.readString());
			program.setAmount_payable(source.readString());
			program.setAmount_payed(source.readString());
			program.setTotal_amount(source.readDouble());
			program.setStore_name(source.readString());
			// This reads the string written right after store_name; the next read must be the
			// Items list.
			program.setType(source.readString());
			program.setItems(source.readArrayList(BaseOrderArry.class
					.getClassLoader()));
			program.setId(source.readLong());
			program.setStore_id(source.readString());
			program.setMember_id(source.readString());
			program.setVip_name(source.readString());
			program.setVip_sn(source.readString());
			program.setOpen_store_name(source.readString());
			program.setSource(source.readString());
			program.setBalance_money(source.readString());
			program.setPoint(source.readInt());
			program.setMoney_percent(source.readDouble());
			program.setUse_point(source.readInt());
			program.setUse_money(source.readString());
			program.setVip_phone(source.readString());
			program.setTicket_name(source.readString());
			program.setTicket_money(source.readDouble());
			// Reading stops after Tickets, the last value written. A missing or extra read here
			// would misalign this object's values and anything after it in the same Parcel.
			program.setMayUseMoney(source.readDouble());
			program.setTickets(source.readArrayList(Ticket.class
					.getClassLoader()));
			return program;
		}

		/**
		 * 创建对应的大小的数组
		 */
		public BaseVip[] newArray(int size) {
			return new BaseVip[size];
		}
	};

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	public int describeContents() {
		return 0;
	}

}
