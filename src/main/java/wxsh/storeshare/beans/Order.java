/*
 * Models one order with its line items, packages, payment list and money amounts, and lets it
 * cross Android component boundaries as a Parcelable. Setters store raw values. Six of the double
 * getters pass the stored value through CommonUtil.roundDouble with 2, and getPoint_money divides
 * by 100. writeToParcel and CREATOR move the fields in one shared sequence: seven longs, five
 * ints, twenty-four strings, eight doubles, then the Items, Packages and PayList lists. The nested
 * Item and ItemPays types follow the same write-then-read pattern for their own fields.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.util.CommonUtil;

public class Order implements Parcelable{
	private long id;
	private String order_id;//订单号组
    private long store_id;//店铺ID 
    private long member_id;//用戶id
    private String rcorder_id;
    private long vip_id;//用戶id
    private String vip_name;
    private String vip_phone;
    private double amount_payable;	//订单费用	
    private String staff_phone;		//员工手机号
    private String returnorderpay;
    private double amount_payed;
    private double other_money;
    private double total_amount;
    private double bd_discount;
    private int type;
    private int add_time;
    private int status;
    private String staff_account;
    private String add_user;
    private String staff_name;
    private long recharge_id;
    private String package_name;
    private List<Packages> Packages;
    
    private String member_name;
    private String member_phone;
    private List<Item> Items;
    private String goods_names;
    private String trustee;
    private long trustee_id;
    private String bill_id;
    private String memo;   //备注
    private String store_name;   //店铺
    private int is_selected;
    
    private long pay_id;//下单店铺支付ID
    private String pay_name;//下单店铺支付名称
    private String car_no;//车牌
    private String order_type;
    private double ticket_money;
    private double redpacket_money;
    private String order_sn;
    private String diningtable_sn;
    private String orderpay;
    private String bd_pay_id;
    private List<Pay> PayList;
    private int use_point;
    /**
     * Stored and parcelled as received. Only getPoint_money scales it, so a stored 250 reads back
     * as 2.5.
     */
    private double point_money;
    /**
     * This list is not among those writeToParcel writes, so an Order rebuilt by CREATOR has null
     * here.
     */
    private List<ItemPays> ItemPays;
    
	public List<Order.ItemPays> getItemPays() {
		return ItemPays;
	}

	public void setItemPays(List<Order.ItemPays> itemPays) {
		ItemPays = itemPays;
	}

	public int getIs_selected() {
		return is_selected;
	}

	public void setIs_selected(int is_selected) {
		this.is_selected = is_selected;
	}

	public List<Pay> getPayList() {
		return PayList;
	}

	public void setPayList(List<Pay> payList) {
		PayList = payList;
	}

	public String getBd_pay_id() {
		return bd_pay_id;
	}

	public void setBd_pay_id(String bd_pay_id) {
		this.bd_pay_id = bd_pay_id;
	}

	public String getOrderpay() {
		return orderpay;
	}

	public void setOrderpay(String orderpay) {
		this.orderpay = orderpay;
	}

	public String getDiningtable_sn() {
		return diningtable_sn;
	}

	public void setDiningtable_sn(String diningtable_sn) {
		this.diningtable_sn = diningtable_sn;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	/**
	 * Returned as stored, without the two-place rounding that getTicket_money applies.
	 */
	public double getRedpacket_money() {
		return redpacket_money;
	}

	public void setRedpacket_money(double redpacket_money) {
		this.redpacket_money = redpacket_money;
	}

	/**
	 * The field and the parcel keep the value given to the setter. Only this getter applies
	 * CommonUtil.roundDouble with 2, as do the getters for amount_payable, amount_payed,
	 * other_money, total_amount and bd_discount.
	 */
	public double getTicket_money() {
		return CommonUtil.roundDouble(ticket_money,2);
	}

	public void setTicket_money(double ticket_money) {
		this.ticket_money = ticket_money;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getCar_no() {
		return car_no;
	}

	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}

	public long getPay_id() {
		return pay_id;
	}

	public void setPay_id(long pay_id) {
		this.pay_id = pay_id;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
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

	public double getAmount_payable() {
		return CommonUtil.roundDouble(amount_payable,2);
	}

	public void setAmount_payable(double amount_payable) {
		this.amount_payable = amount_payable;
	}

	public String getStaff_phone() {
		return staff_phone;
	}

	public void setStaff_phone(String staff_phone) {
		this.staff_phone = staff_phone;
	}

	public String getReturnorderpay() {
		return returnorderpay;
	}

	public void setReturnorderpay(String returnorderpay) {
		this.returnorderpay = returnorderpay;
	}

	public double getAmount_payed() {
		return CommonUtil.roundDouble(amount_payed,2);
	}

	public void setAmount_payed(double amount_payed) {
		this.amount_payed = amount_payed;
	}

	public double getOther_money() {
		return CommonUtil.roundDouble(other_money,2);
	}

	public void setOther_money(double other_money) {
		this.other_money = other_money;
	}

	public double getTotal_amount() {
		return CommonUtil.roundDouble(total_amount,2);
	}

	public void setTotal_amount(double total_amount) {
		this.total_amount = total_amount;
	}

	public double getBd_discount() {
		return CommonUtil.roundDouble(bd_discount,2);
	}

	public void setBd_discount(double bd_discount) {
		this.bd_discount = bd_discount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAdd_time() {
		return add_time;
	}

	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStaff_account() {
		return staff_account;
	}

	public void setStaff_account(String staff_account) {
		this.staff_account = staff_account;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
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

	public List<Item> getItems() {
		return Items;
	}

	public void setItems(List<Item> items) {
		Items = items;
	}

	public String getGoods_names() {
		return goods_names;
	}

	public void setGoods_names(String goods_names) {
		this.goods_names = goods_names;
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

	public String getAdd_user() {
		return add_user;
	}

	public void setAdd_user(String add_user) {
		this.add_user = add_user;
	}

	public long getRecharge_id() {
		return recharge_id;
	}

	public void setRecharge_id(long recharge_id) {
		this.recharge_id = recharge_id;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public List<Packages> getPackages() {
		return Packages;
	}

	public void setPackages(List<Packages> packages) {
		Packages = packages;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	
	
	public int getUse_point() {
		return use_point;
	}

	public void setUse_point(int use_point) {
		this.use_point = use_point;
	}

	/**
	 * Divides on every read: a stored 250 returns 2.5. Passing that result back to setPoint_money
	 * stores the scaled value, and the next read divides again, turning 2.5 into 0.025.
	 */
	public double getPoint_money() {
		return point_money/100;
	}

	public void setPoint_money(double point_money) {
		this.point_money = point_money;
	}


	/**
	 * Rebuilds an Order by reading in exactly the sequence writeToParcel writes. A parcel stores
	 * no field names, so a line moved in only one of the two methods shifts later values into the
	 * wrong fields and may misread everything after it.
	 */
	public static Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
		public Order createFromParcel(Parcel parcel) {
			Order order = new Order();
			order.setId(parcel.readLong());
			order.setStore_id(parcel.readLong());
			order.setMember_id(parcel.readLong());
			order.setRecharge_id(parcel.readLong());
			order.setVip_id(parcel.readLong());
			order.setTrustee_id(parcel.readLong());
			order.setPay_id(parcel.readLong());
			order.setType(parcel.readInt());
			order.setAdd_time(parcel.readInt());
			order.setStatus(parcel.readInt());
			order.setIs_selected(parcel.readInt());
			order.setUse_point(parcel.readInt());
			order.setOrder_id(parcel.readString());
			order.setOrder_sn(parcel.readString());
			order.setOrderpay(parcel.readString());
			order.setReturnorderpay(parcel.readString());
			order.setDiningtable_sn(parcel.readString());
			order.setRcorder_id(parcel.readString());
			order.setOrder_type(parcel.readString());
			order.setStaff_account(parcel.readString());
			order.setAdd_user(parcel.readString());
			order.setStaff_name(parcel.readString());
			order.setStaff_phone(parcel.readString());
			order.setBd_pay_id(parcel.readString());
			order.setMember_name(parcel.readString());
			order.setMember_phone(parcel.readString());
			order.setGoods_names(parcel.readString());
			order.setPackage_name(parcel.readString());
			order.setTrustee(parcel.readString());
			order.setBill_id(parcel.readString());
			order.setMemo(parcel.readString());
			order.setStore_name(parcel.readString());
			order.setPay_name(parcel.readString());
			order.setVip_phone(parcel.readString());
			order.setVip_name(parcel.readString());
			order.setCar_no(parcel.readString());
			
			// point_money arrives here in its raw stored form, and getPoint_money divides only on
			// read, so the value survives a round trip through the parcel unchanged.
			order.setTicket_money(parcel.readDouble());
			order.setRedpacket_money(parcel.readDouble());
			order.setAmount_payable(parcel.readDouble());
			order.setAmount_payed(parcel.readDouble());
			order.setOther_money(parcel.readDouble());
			order.setTotal_amount(parcel.readDouble());
			order.setBd_discount(parcel.readDouble());
			order.setPoint_money(parcel.readDouble());
			
			// readArrayList uses the given class loader to recreate each element that writeList
			// wrote. A list that was null when written comes back null, and an empty list comes
			// back empty.
			ArrayList<Item> items = parcel.readArrayList(Item.class.getClassLoader());
			order.setItems(items);
			ArrayList<Packages> Packages = parcel.readArrayList(Packages.class.getClassLoader());
			order.setPackages(Packages);
			ArrayList<Pay> Pays = parcel.readArrayList(Pay.class.getClassLoader());
			order.setPayList(Pays);
			return order;
		}


		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}
	};
	
	/**
	 * Returns 0 because only primitives, strings and lists are written, with no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes seven longs, five ints, twenty-four strings, eight doubles and three lists, in the
	 * order CREATOR reads them. A new field must go at matching positions in both methods. Null
	 * strings are carried through writeString and readString as null.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(id);
		parcel.writeLong(store_id);
		parcel.writeLong(member_id);
		parcel.writeLong(recharge_id);
		parcel.writeLong(vip_id);
		parcel.writeLong(trustee_id);
		parcel.writeLong(pay_id);
		
		parcel.writeInt(type);
		parcel.writeInt(add_time);
		parcel.writeInt(status);
		parcel.writeInt(is_selected);
		parcel.writeInt(use_point);
		
		parcel.writeString(order_id);
		parcel.writeString(order_sn);
		parcel.writeString(orderpay);
		parcel.writeString(returnorderpay);
		parcel.writeString(diningtable_sn);
		parcel.writeString(rcorder_id);
		
		parcel.writeString(order_type);
		parcel.writeString(staff_account);
		parcel.writeString(add_user);
		parcel.writeString(staff_name);
		parcel.writeString(staff_phone);
		parcel.writeString(bd_pay_id);
		parcel.writeString(member_name);
		parcel.writeString(member_phone);
		parcel.writeString(goods_names);
		
		parcel.writeString(package_name);
		parcel.writeString(trustee);
		parcel.writeString(bill_id);
		parcel.writeString(memo);
		parcel.writeString(store_name);
		parcel.writeString(pay_name);
		parcel.writeString(vip_phone);
		parcel.writeString(vip_name);
		parcel.writeString(car_no);
		
		// Writes the fields rather than the getters, so amounts travel unrounded and point_money
		// travels unscaled.
		parcel.writeDouble(ticket_money);
		parcel.writeDouble(redpacket_money);
		parcel.writeDouble(amount_payable);
		parcel.writeDouble(amount_payed);
		parcel.writeDouble(other_money);
		parcel.writeDouble(total_amount);
		parcel.writeDouble(bd_discount);
		parcel.writeDouble(point_money);
		
		// writeList records each element with its class so that readArrayList can recreate it.
		// Every Item, Packages and Pay element must be a value a Parcel can write, or writeList
		// throws.
		parcel.writeList(Items);
		parcel.writeList(Packages);
		parcel.writeList(PayList);
	}
	
	//订单商品明细
	public static class Item implements Parcelable{
		/**
		 * An Item has its own parcel format, written and read in the same sequence: three longs,
		 * qty, eight strings, then origin_price and price.
		 */
		private long id;
		private String order_id;
		private String rcorder_id;
		private long recharge_id; //充值ID
		private long goods_id; //商品ID
		private String goods_name; //商品名称
		private String food_name_ch; //中文名称
		private double price;
		private double origin_price;
		private double real_price;
		private int qty;
		private String unit;
		private String last_user;
		private String type;
		/**
		 * Kept as text rather than a number, and passed through toString and the parcel unchanged.
		 */
		private String discount;
		

		public String getFood_name_ch() {
			return food_name_ch;
		}

		public void setFood_name_ch(String food_name_ch) {
			this.food_name_ch = food_name_ch;
		}

		/**
		 * real_price is not written by writeToParcel, so an Item rebuilt by CREATOR reads 0 here.
		 */
		public double getReal_price() {
			return real_price;
		}

		public void setReal_price(double real_price) {
			this.real_price = real_price;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getRcorder_id() {
			return rcorder_id;
		}

		public void setRcorder_id(String rcorder_id) {
			this.rcorder_id = rcorder_id;
		}

		public long getRecharge_id() {
			return recharge_id;
		}

		public void setRecharge_id(long recharge_id) {
			this.recharge_id = recharge_id;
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

		/**
		 * Rounded through CommonUtil.roundDouble with 2, while getOrigin_price and getReal_price
		 * return their fields as stored.
		 */
		public double getPrice() {
			return CommonUtil.roundDouble(price,2);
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

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public String getLast_user() {
			return last_user;
		}

		public void setLast_user(String last_user) {
			this.last_user = last_user;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public String getDiscount() {
			return discount;
		}

		public void setOrigin_price(double origin_price) {
			this.origin_price = origin_price;
		}

		public double getOrigin_price() {
			return origin_price;
		}

		/**
		 * Builds JSON text with fourteen keys spelled like the fields. price is the raw field, not
		 * the rounded getPrice value, and a null string is added as JSON null.
		 */
		@Override
		public String toString() {
			JsonObject object = new JsonObject();
			try {
				object.addProperty("id", id);
				object.addProperty("order_id", order_id);
				object.addProperty("rcorder_id", rcorder_id);
				object.addProperty("recharge_id", recharge_id);
				object.addProperty("goods_id", goods_id);
				object.addProperty("goods_name", goods_name);
				object.addProperty("price", price);
				object.addProperty("qty", qty);
				object.addProperty("unit", unit);
				object.addProperty("last_user", last_user);
				object.addProperty("type", type);
				object.addProperty("discount", discount);
				object.addProperty("origin_price", origin_price);
				object.addProperty("food_name_ch", food_name_ch);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object.toString();
		}
		
		public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
			// Mirrors writeToParcel: the longs, then qty, then the strings, then origin_price
			// before price. The two doubles sit side by side, so swapping them would silently
			// exchange the prices.
			public Item createFromParcel(Parcel parcel) {
				Item item = new Item();
				item.setId(parcel.readLong());
				item.setRecharge_id(parcel.readLong());
				item.setGoods_id(parcel.readLong());
				item.setQty(parcel.readInt());
				item.setOrder_id(parcel.readString());
				item.setRcorder_id(parcel.readString());
				item.setUnit(parcel.readString());
				item.setLast_user(parcel.readString());
				item.setType(parcel.readString());
				item.setDiscount(parcel.readString());
				item.setFood_name_ch(parcel.readString());
				item.setGoods_name(parcel.readString());
				item.setOrigin_price(parcel.readDouble());
				item.setPrice(parcel.readDouble());
				return item;
			}

			@Override
			public Item[] newArray(int size) {
				return new Item[size];
			}
		};
		
		public int describeContents() {
			return 0;
		}

		/**
		 * Must stay in step, field by field, with Item.CREATOR above.
		 */
		public void writeToParcel(Parcel parcel, int flags) {
			parcel.writeLong(id);
			parcel.writeLong(recharge_id);
			parcel.writeLong(goods_id);
			parcel.writeInt(qty);
			parcel.writeString(order_id);
			parcel.writeString(rcorder_id);
			parcel.writeString(unit);
			parcel.writeString(last_user);
			parcel.writeString(type);
			parcel.writeString(discount);
			parcel.writeString(food_name_ch);
			parcel.writeString(goods_name);
			parcel.writeDouble(origin_price);
			parcel.writeDouble(price);
		}
	}
	
	/**
	 * Pairs a payment name with an amount; the parcel holds the name first and the amount second,
	 * and CREATOR reads them back in that order. getPay_money returns the amount unrounded.
	 */
	public static class ItemPays implements Parcelable{
		private String pay_name;
		private double pay_money;
		public String getPay_name() {
			return pay_name;
		}
		public void setPay_name(String pay_name) {
			this.pay_name = pay_name;
		}
		public double getPay_money() {
			return pay_money;
		}
		public void setPay_money(double pay_money) {
			this.pay_money = pay_money;
		}
		
		public static final Parcelable.Creator<ItemPays> CREATOR = new Parcelable.Creator<ItemPays>() {
			
			@Override
			public ItemPays[] newArray(int size) {
				return new ItemPays[size];
			}
			
			@Override
			public ItemPays createFromParcel(Parcel parcel) {
				ItemPays pays = new ItemPays();
				pays.setPay_name(parcel.readString());
				pays.setPay_money(parcel.readDouble());
				return pays;
			}
		};
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			parcel.writeString(pay_name);
			parcel.writeDouble(pay_money);
		}
	}
}
