/*
 * Describes one configurable module entry and defines string codes for the main module kinds. An
 * instance carries ids, display text, a type, a link, a count, an order number, a status, a class
 * string and a bdcode. toString renders it as JSON text through Gson's JsonObject. As a
 * Parcelable, writeToParcel and CREATOR share one fixed field order. bdcode is parcelled last but
 * left out of the JSON text.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

/**资源管理的项目**/
public class CardItem implements Parcelable {
	
	
	/**
	 * The module codes are strings, not numbers, so leading zeros matter: "002" is not equal to
	 * "2".
	 */
	public static final String MAIN_ITEM_UNKNOW = "unknow";
	
	public static final String MAIN_ITEM_CUSTOM = "002";
	
    public static final String MAIN_ITEM_ACTIVE = "100";//活动
	
	public static final String MAIN_ITEM_COUPON = "101";//优惠券
	
	public static final String MAIN_ITEM_REDBAG = "102";//小红包
	
	public static final String MAIN_ITEM_PRIZE = "103";//小奖品
	
	public static final String MAIN_ITEM_RECHARGE = "200";//充值
	
	public static final String MAIN_ITEM_CONSUM = "201";//消费
	
	public static final String MAIN_ITEM_BILL = "202";//查看对账单
	
	public static final String MAIN_ITEM_SIGNBILL = "203";//考勤对账
	
	public static final String MAIN_ITEM_TRUSTEE = "300";//储值解控
	
	public static final String MAIN_ITEM_CAMERA = "301";//抓娃娃摄像图
	
	
	
	private long module_id;		//资源功能id
	private long store_id;			//店铺id
	private String module_name;	//功能名称
	private String module_icon;		//功能图标
	private String module_type;		//功能类型
	/**
	 * count is parcelled as an int between module_type and module_link.
	 */
	private int count;				//功能数量
	private String module_link;		//功能链接
	private String module_desc;		//功能描述
	private int order_num;			//功能顺序
	private int status;				//功能是否可用
	private String module_class;		//功能分类 
	private String bdcode;			//推广代码
	
	
	public long getModule_id() {
		return module_id;
	}




	public void setModule_id(long module_id) {
		this.module_id = module_id;
	}




	public long getStore_id() {
		return store_id;
	}




	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}




	public String getModule_name() {
		return module_name;
	}




	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}




	public String getModule_icon() {
		return module_icon;
	}




	public void setModule_icon(String module_icon) {
		this.module_icon = module_icon;
	}




	public String getModule_type() {
		return module_type;
	}




	public void setModule_type(String module_type) {
		this.module_type = module_type;
	}




	public int getCount() {
		return count;
	}




	public void setCount(int count) {
		this.count = count;
	}




	public String getModule_link() {
		return module_link;
	}




	public void setModule_link(String module_link) {
		this.module_link = module_link;
	}




	public String getModule_desc() {
		return module_desc;
	}




	public void setModule_desc(String module_desc) {
		this.module_desc = module_desc;
	}




	public int getOrder_num() {
		return order_num;
	}




	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}




	public int getStatus() {
		return status;
	}




	public void setStatus(int status) {
		this.status = status;
	}




	public String getModule_class() {
		return module_class;
	}




	public void setModule_class(String module_class) {
		this.module_class = module_class;
	}

	

	/**
	 * Builds a JSON object with eleven properties in field order. The numeric fields become JSON
	 * numbers and a null string becomes JSON null, so unset text fields still give valid output.
	 * bdcode is not included.
	 */
	@Override
	public String toString() {
		
        JsonObject object = new JsonObject();
        try {
        	object.addProperty("module_id", module_id);
        	object.addProperty("store_id", store_id);
        	object.addProperty("module_name", module_name);
        	object.addProperty("module_icon", module_icon);
        	object.addProperty("module_type", module_type);
        	object.addProperty("count", count);
        	object.addProperty("module_link", module_link);
        	object.addProperty("module_desc", module_desc);
        	object.addProperty("order_num", order_num);
        	object.addProperty("status", status);
        	object.addProperty("module_class", module_class);
		} catch (Exception e) {
			 e.printStackTrace();
			 return object.toString();
		}
        
        return object.toString();
	}

	public static Creator<CardItem> CREATOR = new Creator<CardItem>() {
		
		@Override
		public CardItem[] newArray(int size) {
			return new CardItem[size];
		}

		@Override
		public CardItem createFromParcel(Parcel source) {
			// Reads two longs, three strings, an int, two strings, two ints and two strings,
			// matching writeToParcel exactly. bdcode is the final string.
			CardItem cardItem = new CardItem();
			cardItem.setModule_id(source.readLong());
			cardItem.setStore_id(source.readLong());
			cardItem.setModule_name(source.readString());
			cardItem.setModule_icon(source.readString());
			cardItem.setModule_type(source.readString());
			cardItem.setCount(source.readInt());
			cardItem.setModule_link(source.readString());
			cardItem.setModule_desc(source.readString());
			cardItem.setOrder_num(source.readInt());
			cardItem.setStatus(source.readInt());
			cardItem.setModule_class(source.readString());
			cardItem.setBdcode(source.readString());
			return cardItem;
		}
	}; 
	
	/**
	 * Returns 0 because every field is a primitive or a String.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * bdcode's accessors are declared below this method, but its place in the parcel is fixed at
	 * the end, after module_class.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(module_id);
		dest.writeLong(store_id);
		dest.writeString(module_name);
		dest.writeString(module_icon);
		dest.writeString(module_type);
		dest.writeInt(count);
		dest.writeString(module_link);
		dest.writeString(module_desc);
		dest.writeInt(order_num);
		dest.writeInt(status);
		dest.writeString(module_class);
		dest.writeString(bdcode);
		
	}




	public String getBdcode() {
		return bdcode;
	}




	public void setBdcode(String bdcode) {
		this.bdcode = bdcode;
	}
}
