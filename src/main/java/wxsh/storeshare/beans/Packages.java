/*
 * Holds one recharge package's terms, money amounts, applicable card ids, goods lines (Item) and
 * goods categories. It carries them between screens as a Parcelable and inside other objects
 * through Java serialization. writeToParcel and CREATOR walk the same 35 fields in the same order,
 * ending with the three lists, so any field added to the class must be added at the same place in
 * both. Item is one goods line of the package; it is parcelled the same way, and its toString
 * turns it into JSON text for sending.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A recharge package (套餐) of the store: bundle (001), stored value (002), timing (003), card
 * (005) and the others, with its goods items. Parcelable between screens, Serializable inside
 * RechargePrintBean.
 */
public class Packages implements Parcelable, Serializable {
	private long id;
	private String store_id;
	private String package_name;
	private String package_desc;
	private String type;
	private int status;
	private String last_user;
	private String cardtype_ids;
	private String cardtype_name;
	private double points;
	private double money;
	private double market_money;
	private double condition_var;
	private double give_var;
	private int is_bundle;
	/**
	 * discount is the only float field of the package; it is written with writeFloat and must be
	 * read back with readFloat.
	 */
	private float discount;
	private int alive_day;
	/**
	 * is_sale, account_man, package_type, rcorder_id, recharge_id, is_useinmoney, goods_id,
	 * goods_name and qty, like cardtype_name, have getters only. They keep the values the package
	 * arrived with, and all of them still travel through the Parcel.
	 */
	private int is_sale;
	private int is_editprice;
	private String account_man;
	private double extra_money;
	private String extra_reson;
	private String package_type;
	private String rcorder_id;
	private long recharge_id;
	private int is_useinmoney;
	private String goods_id;
	private String goods_name;
	private double price;
	private int qty;
	private int isSelected;// 选中 1 / 未选 0
	private int count;// 购买数量
	private ArrayList<String> cardIds;// 适用会员卡
	/**
	 * Items and ClassList are lists of Parcelable objects carried by writeTypedList and
	 * createTypedArrayList; a null list comes back as null rather than as an empty list.
	 */
	private List<Item> Items;
	private List<GoodsCategory> ClassList;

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

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getPackage_desc() {
		return package_desc;
	}

	public void setPackage_desc(String package_desc) {
		this.package_desc = package_desc;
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

	public String getLast_user() {
		return last_user;
	}

	public void setLast_user(String last_user) {
		this.last_user = last_user;
	}

	public String getCardtype_ids() {
		return cardtype_ids;
	}

	public void setCardtype_ids(String cardtype_ids) {
		this.cardtype_ids = cardtype_ids;
	}

	public String getCardtype_name() {
		return cardtype_name;
	}

	public double getPoints() {
		return points;
	}

	public void setPoints(double points) {
		this.points = points;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getMarket_money() {
		return market_money;
	}

	public void setMarket_money(double market_money) {
		this.market_money = market_money;
	}

	public double getCondition_var() {
		return condition_var;
	}

	public void setCondition_var(double condition_var) {
		this.condition_var = condition_var;
	}

	public double getGive_var() {
		return give_var;
	}

	public void setGive_var(double give_var) {
		this.give_var = give_var;
	}

	public int getIs_bundle() {
		return is_bundle;
	}

	public void setIs_bundle(int is_bundle) {
		this.is_bundle = is_bundle;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public int getAlive_day() {
		return alive_day;
	}

	public void setAlive_day(int alive_day) {
		this.alive_day = alive_day;
	}

	public int getIs_sale() {
		return is_sale;
	}

	public int getIs_editprice() {
		return is_editprice;
	}

	public void setIs_editprice(int is_editprice) {
		this.is_editprice = is_editprice;
	}

	public String getAccount_man() {
		return account_man;
	}

	public double getExtra_money() {
		return extra_money;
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

	public String getPackage_type() {
		return package_type;
	}

	public String getRcorder_id() {
		return rcorder_id;
	}

	public long getRecharge_id() {
		return recharge_id;
	}

	public int getIs_useinmoney() {
		return is_useinmoney;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getQty() {
		return qty;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<String> getCardIds() {
		return cardIds;
	}

	public void setCardIds(ArrayList<String> cardIds) {
		this.cardIds = cardIds;
	}

	/**
	 * Returns the list itself, not a copy, so changes a caller makes show up in this package and
	 * in what it later parcels.
	 */
	public List<Item> getItems() {
		return Items;
	}

	public void setItems(List<Item> items) {
		this.Items = items;
	}

	public List<GoodsCategory> getClassList() {
		return ClassList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the contract with createFromParcel: the long id first, then the
		// strings, ints, doubles and the float exactly as listed, and the three lists last.
		dest.writeLong(id);
		dest.writeString(store_id);
		dest.writeString(package_name);
		dest.writeString(package_desc);
		dest.writeString(type);
		dest.writeInt(status);
		dest.writeString(last_user);
		dest.writeString(cardtype_ids);
		dest.writeString(cardtype_name);
		dest.writeDouble(points);
		dest.writeDouble(money);
		dest.writeDouble(market_money);
		dest.writeDouble(condition_var);
		dest.writeDouble(give_var);
		dest.writeInt(is_bundle);
		dest.writeFloat(discount);
		dest.writeInt(alive_day);
		dest.writeInt(is_sale);
		dest.writeInt(is_editprice);
		dest.writeString(account_man);
		dest.writeDouble(extra_money);
		dest.writeString(extra_reson);
		dest.writeString(package_type);
		dest.writeString(rcorder_id);
		dest.writeLong(recharge_id);
		dest.writeInt(is_useinmoney);
		dest.writeString(goods_id);
		dest.writeString(goods_name);
		dest.writeDouble(price);
		dest.writeInt(qty);
		dest.writeInt(isSelected);
		dest.writeInt(count);
		// A null cardIds is written as a null list and read back as null by createStringArrayList;
		// an empty list comes back empty.
		dest.writeStringList(cardIds);
		dest.writeTypedList(Items);
		dest.writeTypedList(ClassList);
	}

	public static final Creator<Packages> CREATOR = new Creator<Packages>() {
		@Override
		public Packages createFromParcel(Parcel source) {
			// Each read mirrors the write at the same position. Reading discount with readDouble
			// instead of readFloat, for example, would shift every later field from alive_day down
			// to the lists.
			Packages pkg = new Packages();
			pkg.id = source.readLong();
			pkg.store_id = source.readString();
			pkg.package_name = source.readString();
			pkg.package_desc = source.readString();
			pkg.type = source.readString();
			pkg.status = source.readInt();
			pkg.last_user = source.readString();
			pkg.cardtype_ids = source.readString();
			pkg.cardtype_name = source.readString();
			pkg.points = source.readDouble();
			pkg.money = source.readDouble();
			pkg.market_money = source.readDouble();
			pkg.condition_var = source.readDouble();
			pkg.give_var = source.readDouble();
			pkg.is_bundle = source.readInt();
			pkg.discount = source.readFloat();
			pkg.alive_day = source.readInt();
			pkg.is_sale = source.readInt();
			pkg.is_editprice = source.readInt();
			pkg.account_man = source.readString();
			pkg.extra_money = source.readDouble();
			pkg.extra_reson = source.readString();
			pkg.package_type = source.readString();
			pkg.rcorder_id = source.readString();
			pkg.recharge_id = source.readLong();
			pkg.is_useinmoney = source.readInt();
			pkg.goods_id = source.readString();
			pkg.goods_name = source.readString();
			pkg.price = source.readDouble();
			pkg.qty = source.readInt();
			pkg.isSelected = source.readInt();
			pkg.count = source.readInt();
			pkg.cardIds = source.createStringArrayList();
			// Items come back through Item.CREATOR and ClassList through GoodsCategory.CREATOR;
			// each list must be read with the creator of the type written at that spot.
			pkg.Items = source.createTypedArrayList(Item.CREATOR);
			pkg.ClassList = source.createTypedArrayList(GoodsCategory.CREATOR);
			return pkg;
		}

		@Override
		public Packages[] newArray(int size) {
			return new Packages[size];
		}
	};

	/**
	 * One goods line of a package: ids, name, original and current price, float discount,
	 * quantity, unit, line total, gift flag and type, each with a getter and a setter. It is
	 * Parcelable inside Packages and Serializable so that a serialized package can hold it.
	 */
	public static class Item implements Parcelable, Serializable {
		private int id;
		private int goods_id;
		private String goods_name;
		private double origin_price;
		private double price;
		private float discount;
		private int qty;
		private String unit;
		private String unit_name;
		/**
		 * total_price is stored as given; nothing here computes it from price and qty, so changing
		 * either of those leaves it as it was.
		 */
		private double total_price;
		private int is_gift;
		private String type;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(int goods_id) {
			this.goods_id = goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}

		public double getOrigin_price() {
			return origin_price;
		}

		public void setOrigin_price(double origin_price) {
			this.origin_price = origin_price;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public float getDiscount() {
			return discount;
		}

		public void setDiscount(float discount) {
			this.discount = discount;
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

		public String getUnit_name() {
			return unit_name;
		}

		public void setUnit_name(String unit_name) {
			this.unit_name = unit_name;
		}

		public double getTotal_price() {
			return total_price;
		}

		public void setTotal_price(double total_price) {
			this.total_price = total_price;
		}

		public int getIs_gift() {
			return is_gift;
		}

		public void setIs_gift(int is_gift) {
			this.is_gift = is_gift;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		/**
		 * The JSON object of this item: the package screens send a list of items as
		 * items_json through List.toString().
		 */
		@Override
		public String toString() {
			// Builds the object field by field with Gson's JsonObject, so numbers stay numbers and
			// strings are quoted and escaped. For a list of two items, List.toString() gives
			// "[{...}, {...}]", which reads as a JSON array.
			JsonObject json = new JsonObject();
			json.addProperty("id", id);
			json.addProperty("goods_id", goods_id);
			json.addProperty("goods_name", goods_name);
			json.addProperty("origin_price", origin_price);
			json.addProperty("price", price);
			// discount goes in as a float, so 0.9f appears as 0.9. Int fields such as qty appear
			// without a decimal point, while a double price of 12 appears as 12.0.
			json.addProperty("discount", discount);
			json.addProperty("qty", qty);
			json.addProperty("unit", unit);
			json.addProperty("unit_name", unit_name);
			json.addProperty("total_price", total_price);
			json.addProperty("is_gift", is_gift);
			json.addProperty("type", type);
			return json.toString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes the twelve fields in declaration order; createFromParcel below reads them
			// back in exactly this order and with the same types.
			dest.writeInt(id);
			dest.writeInt(goods_id);
			dest.writeString(goods_name);
			dest.writeDouble(origin_price);
			dest.writeDouble(price);
			dest.writeFloat(discount);
			dest.writeInt(qty);
			dest.writeString(unit);
			dest.writeString(unit_name);
			dest.writeDouble(total_price);
			dest.writeInt(is_gift);
			dest.writeString(type);
		}

		/**
		 * Item's own creator, which the CREATOR of Packages passes to createTypedArrayList to
		 * rebuild each line of Items.
		 */
		public static final Creator<Item> CREATOR = new Creator<Item>() {
			@Override
			public Item createFromParcel(Parcel source) {
				// Fields are assigned directly in the order they were written: two ints, a string,
				// two doubles, a float, an int, two strings, a double, an int and a string.
				Item item = new Item();
				item.id = source.readInt();
				item.goods_id = source.readInt();
				item.goods_name = source.readString();
				item.origin_price = source.readDouble();
				item.price = source.readDouble();
				item.discount = source.readFloat();
				item.qty = source.readInt();
				item.unit = source.readString();
				item.unit_name = source.readString();
				item.total_price = source.readDouble();
				item.is_gift = source.readInt();
				item.type = source.readString();
				return item;
			}

			@Override
			public Item[] newArray(int size) {
				return new Item[size];
			}
		};
	}
}
