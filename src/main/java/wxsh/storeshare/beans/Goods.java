/*
 * Carries a goods line with original, discounted and custom prices, discount rates, selection,
 * click and gift flags, an optional staff member and a list of serial numbers. It can be passed
 * between Android components as a Parcelable and also implements Serializable. writeToParcel
 * writes a fixed sequence of fields and CREATOR reads that sequence back through setters into a
 * fresh instance, so the two must change together. The three price getters round on read via
 * CommonUtil.roundDouble while the fields keep raw values.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.util.CommonUtil;

/**
 * Has only the implicit no-arg constructor, so booleans start false and numbers start at 0;
 * is_Gift therefore starts equal to GOODS_GIFT_BUY.
 */
public class Goods implements Parcelable,Serializable {
	private int id;
	private long store_id;
	private long ticket_id;
	private String unit;
	private String unit_name;
	private String goods_sn;
	private String goods_name;
	private String goods_desc;
	private double goods_price;//产品原价
	private double discountPrice;//折后价
	private float	discount;
	private float mydiscount;
	private int packages_itemId;
	private int status;
	private String thumb;
	private String absolute_thumb;
	private int start_time;
	private int end_time;
	private String memo;
	private double goods_integral;
	private String barcode;
	private int count;//商品数量
	private int is_Selected;//是否选中
	private int is_Click;
	private int is_Gift;//是否为赠送，取值见 GOODS_GIFT_BUY / GOODS_GIFT_GIFT
	private double custom_price;//自定义价格
	private double probability;//自定义返价比例
	private int is_uid;
	private long class_id;//分类ID
	private String class_name;//分类名称
	/**
	 * Null until setItems is called; getItems returns this same reference, so callers share and
	 * can change one list.
	 */
	private List<SerialNumber> items;
	private double goods_vipprice;
	private long logistics_tpl;
	private int is_locale;//是否店内自提
	private boolean is_Checkout = false;
	/**
	 * Because GOODS_GIFT_BUY is 0, the same as an int field's default, any Goods never given a
	 * gift flag counts as bought.
	 */
	public static final int GOODS_GIFT_BUY = 0x00;
	public static final int GOODS_GIFT_GIFT = 0x01;
	private boolean is_goods = false;
	/**
	 * Optional staff reference; it may stay null, and writeParcelable and readParcelable carry a
	 * null through the Parcel as null.
	 */
	private Staff mStaff;
	private int is_sale;//是否销售
	private int top_num;//购买限制
	private float weight;//重量
	private String logistics_tpl_title;//物流模板名
	
	public String getLogistics_tpl_title() {
		return logistics_tpl_title;
	}
	public void setLogistics_tpl_title(String logistics_tpl_title) {
		this.logistics_tpl_title = logistics_tpl_title;
	}
	public float getWeight() {
		return weight;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	public int getIs_sale() {
		return is_sale;
	}
	public void setIs_sale(int is_sale) {
		this.is_sale = is_sale;
	}
	public int getTop_num() {
		return top_num;
	}
	public void setTop_num(int top_num) {
		this.top_num = top_num;
	}
	public long getLogistics_tpl() {
		return logistics_tpl;
	}
	/**
	 * Takes an int and widens it into the long field, so only values within int range can be set
	 * through this method.
	 */
	public void setLogistics_tpl(int logistics_tpl) {
		this.logistics_tpl = logistics_tpl;
	}
	public int getIs_locale() {
		return is_locale;
	}
	public void setIs_locale(int is_locale) {
		this.is_locale = is_locale;
	}
	public void setIs_Goods(boolean mb){
		this.is_goods = mb;
	}
	public boolean getIs_Goos(){
		return is_goods;
	}
	public void setIs_Checkout(boolean bl){
		this.is_Checkout = bl;
	}
	public boolean getIs_Checkout(){
		return is_Checkout;
	}
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getStore_id() {
		return store_id;
	}

	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

	/**
	 * Rounds on each read through CommonUtil.roundDouble with 2 as the second argument; toString
	 * and writeToParcel use the raw goods_price field instead.
	 */
	public double getGoods_price() {
		return CommonUtil.roundDouble(goods_price, 2);
	}

	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public double getGoods_integral() {
		return goods_integral;
	}

	public void setGoods_integral(double goods_integral) {
		this.goods_integral = goods_integral;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}
	
	/**
	 * Same read-time rounding for the discounted price; setDiscountPrice stores the raw value,
	 * which is what the Parcel carries.
	 */
	public double getDiscountPrice() {
		return CommonUtil.roundDouble(discountPrice, 2);
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public int getIs_Selected() {
		return is_Selected;
	}

	public void setIs_Selected(int is_Selected) {
		this.is_Selected = is_Selected;
	}

	public int getIs_Click() {
		return is_Click;
	}

	public void setIs_Click(int is_Click) {
		this.is_Click = is_Click;
	}
	
	public int getIs_Gift() {
		return is_Gift;
	}

	public void setIs_Gift(int is_Gift) {
		this.is_Gift = is_Gift;
	}
	
	public float getDiscount() {
		return discount;
	}
	public void setDiscount(float discount) {
		this.discount = discount;
	}
	
	public float getMydiscount() {
		return mydiscount;
	}
	public void setMydiscount(float mydiscount) {
		this.mydiscount = mydiscount;
	}
	
	public int getPackages_itemId() {
		return packages_itemId;
	}

	public void setPackages_itemId(int packages_itemId) {
		this.packages_itemId = packages_itemId;
	}

	public Staff getmStaff() {
		return mStaff;
	}

	public void setmStaff(Staff mStaff) {
		this.mStaff = mStaff;
	}
	
	/**
	 * custom_price is rounded on read the same way, while probability below is returned exactly as
	 * stored.
	 */
	public double getCustom_price() {
		return CommonUtil.roundDouble(custom_price, 2);
	}
	
	public void setCustom_price(double custom_price) {
		this.custom_price = custom_price;
	}
	
	public double getProbability() {
		return probability;
	}
	
	public void setProbability(double probability) {
		this.probability = probability;
	}
	
	public long getTicket_id() {
		return ticket_id;
	}

	public void setTicket_id(long ticket_id) {
		this.ticket_id = ticket_id;
	}
	
	public String getAbsolute_thumb() {
		return absolute_thumb;
	}

	public void setAbsolute_thumb(String absolute_thumb) {
		this.absolute_thumb = absolute_thumb;
	}
	
	public int getIs_uid() {
		return is_uid;
	}

	public void setIs_uid(int is_uid) {
		this.is_uid = is_uid;
	}
	
	public List<SerialNumber> getItems() {
		return items;
	}

	public void setItems(List<SerialNumber> items) {
		this.items = items;
	}
	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public long getClass_id() {
		return class_id;
	}

	public void setClass_id(long class_id) {
		this.class_id = class_id;
	}
	
	public double getGoods_vipprice() {
		return goods_vipprice;
	}

	public void setGoods_vipprice(double goods_vipprice) {
		this.goods_vipprice = goods_vipprice;
	}

	/**
	 * Debug dump of the core fields only, one per line, ending with customPrice; discount,
	 * selection, staff and item fields do not appear in it.
	 */
	@Override
	public String toString() {
		return new StringBuffer().append("id         = ").append(id).append("\n")
				.append("store_id         = ").append(store_id).append("\n")
				.append("unit         = ").append(unit).append("\n")
				.append("unit_name         = ").append(unit_name).append("\n")
				.append("goods_sn         = ").append(goods_sn).append("\n")
				.append("goods_name       = ").append(goods_name).append("\n")
				.append("goods_desc  = ").append(goods_desc).append("\n")
				.append("goods_price         = ").append(goods_price)
				.append("\n").append("status       = ").append(status)
				.append("\n").append("thumb       = ").append(thumb).append("\n")
				.append("start_time    = ").append(start_time).append("\n")
				.append("end_time   = ").append(end_time).append("\n")
				.append("memo     = ").append(memo).append("\n")
				.append("goods_integral    = ").append(goods_integral).append("\n")
				.append("barcode     = ").append(barcode).append("\n")
				.append("customPrice     = ").append(custom_price).append("\n")
				.toString();
	}

	@Override
	public int describeContents() {
		// Returns 0 because nothing written is a file descriptor; the nested Staff goes through
		// writeParcelable, not through this flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order below is the wire format that createFromParcel reads back; id is written
		// here as an int, while GoodGets writes its id as a long, so a Parcel from one class
		// cannot be read by the other's CREATOR.
		dest.writeInt(id);
		dest.writeLong(store_id);
		dest.writeLong(ticket_id);
		dest.writeString(unit);
		dest.writeString(unit_name);
		dest.writeString(goods_sn);
		dest.writeString(goods_name);
		dest.writeString(goods_desc);
		dest.writeDouble(goods_price);
		// discountPrice is written as a double and the two discount rates after it as floats;
		// reading either float with readDouble would misalign every later field.
		dest.writeDouble(discountPrice);
		dest.writeFloat(discount);
		dest.writeFloat(mydiscount);
		dest.writeInt(status);
		dest.writeString(thumb);
		dest.writeString(absolute_thumb);
		dest.writeInt(start_time);
		dest.writeInt(end_time);
		dest.writeString(memo);
		dest.writeDouble(goods_integral);
		dest.writeString(barcode);
		dest.writeInt(count);
		dest.writeInt(is_Selected);
		dest.writeInt(is_Click);
		dest.writeInt(is_Gift);
		dest.writeInt(packages_itemId);
		dest.writeDouble(custom_price);
		dest.writeDouble(probability);
		dest.writeInt(is_uid);
		dest.writeLong(class_id);
		dest.writeString(class_name);
		// writeParcelable stores the Staff's class name before its data so readParcelable can find
		// the matching creator; a null Staff is written as a null marker.
		dest.writeParcelable(mStaff, flags);
		// Written last with writeList, so each SerialNumber is encoded by Parcel's generic value
		// rules; the reader must pass a class loader that can see SerialNumber.
		dest.writeList(items);
	}
	
	/**
	 * Android finds this public static CREATOR field by name when unparceling Goods, so renaming
	 * it breaks reconstruction.
	 */
	static public Parcelable.Creator<Goods> CREATOR = new Creator<Goods>() {
		
		@Override
		public Goods[] newArray(int size) {
			// Returns an array of nulls of the requested size for the framework to fill.
			return new Goods[size];
		}
		
		@Override
		public Goods createFromParcel(Parcel source) {
			// Reads in exactly the writeToParcel order into a fresh Goods; any field with no
			// matching read keeps its 0, false or null default.
			Goods good = new Goods();
			good.setId(source.readInt());
			good.setStore_id(source.readLong());
			good.setTicket_id(source.readLong());
			good.setUnit(source.readString());
			good.setUnit_name(source.readString());
			good.setGoods_sn(source.readString());
			good.setGoods_name(source.readString());
			good.setGoods_desc(source.readString());
			good.setGoods_price(source.readDouble());
			good.setDiscountPrice(source.readDouble());
			good.setDiscount(source.readFloat());
			good.setMydiscount(source.readFloat());
			good.setStatus(source.readInt());
			good.setThumb(source.readString());
			good.setAbsolute_thumb(source.readString());
			good.setStart_time(source.readInt());
			good.setEnd_time(source.readInt());
			good.setMemo(source.readString());
			good.setGoods_integral(source.readDouble());
			good.setBarcode(source.readString());
			good.setCount(source.readInt());
			good.setIs_Selected(source.readInt());
			good.setIs_Click(source.readInt());
			good.setIs_Gift(source.readInt());
			good.setPackages_itemId(source.readInt());
			good.setCustom_price(source.readDouble());
			good.setProbability(source.readDouble());
			good.setIs_uid(source.readInt());
			good.setClass_id(source.readLong());
			good.setClass_name(source.readString());
			// Passing Staff's class loader lets the Parcel resolve the Staff creator from the
			// class name written by writeParcelable.
			good.setmStaff((Staff)source.readParcelable(Staff.class.getClassLoader()));
			// readArrayList rebuilds the list with SerialNumber's class loader; a list written as
			// null comes back null, and an empty list comes back empty.
			good.setItems(source.readArrayList(SerialNumber.class.getClassLoader()));
			
			return good;
		}
	};
}
