/*
 * Describes one membership card type of a store: its name and description, level, linked template
 * with that template's name and thumbnail, level points, discount, selection flags, the member
 * card id if one was opened, a colour, a card count and a spec group. It is an Android Parcelable.
 * writeToParcel writes all twenty fields in one order, and CREATOR reads them back in that order
 * into a new instance through the setters. toString prints most of the fields, one per line.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

/*
 *
 *   卡的类型
 */
public class CardType implements Parcelable {

    private long id;    // 类型id

    private long store_id;   //商店的id

    private String type_name;     //类型的名称

    private String type_desc;     //类型描述

    private int type_level;      //类型的级别

    private long templet_id;    //模板id

    private String templet_name; //模板的名称

    private String thumb_url;    //模板缩略图

    private int level_points;     //等级的积分

    /**
     * Stored as a float and parcelled with writeFloat and readFloat. This class does not fix the
     * discount's scale.
     */
    private float discount;      //折扣

    /**
     * selected and is_selected are separate flags, each with its own getter, setter and parcel
     * slot, so setting one leaves the other unchanged.
     */
    private int selected;       //是否选中过，0没有 1被选

    /**
     * A check for an opened card compares against 0. A new instance also starts at 0, so a vip_id
     * that was never set reads as not opened.
     */
    private long vip_id;          //会员卡的id，当为0的时候说明没有开通过，有id说明开通过

    /**
     * Holds the same meaning as type_name but is filled on its own. Nothing in this class copies
     * one into the other.
     */
    private String cardtype_name;    //卡的type的名称,这块跟type_name意思一样，后台接口是这个名
    
    /**
     * Unlike id, this number is kept as a String.
     */
    private String cardtype_id;   //优惠卡类型编号
    
    private String color;       //对应颜色

    private int vip_num;     //会员卡数量
    
    private int is_selected;  //1 被优惠券选中
    
    private int is_default;  //1 是默认 ，0 不是
    
    private String group_name; //规格组名
    
    private String group_type; //规格组的类型
    /**
     * The no-arg constructor leaves every number at 0 and every string null until setters or
     * createFromParcel fill them.
     */
    public CardType(){}
    
    public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
    
    public String getGroup_name() {
		return group_name;
	}
    
    public void setGroup_type(String group_type) {
		this.group_type = group_type;
	}
    
    public String getGroup_type() {
		return group_type;
	}
    
    public void setIs_default(int is_default) {
		this.is_default = is_default;
	}
    public int getIs_default() {
		return is_default;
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

    public String getType_desc() {
        return type_desc;
    }

    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }

    public int getType_level() {
        return type_level;
    }

    public void setType_level(int type_level) {
        this.type_level = type_level;
    }

    public long getTemplet_id() {
        return templet_id;
    }

    public void setTemplet_id(long templet_id) {
        this.templet_id = templet_id;
    }

    public String getTemplet_name() {
        return templet_name;
    }

    public void setTemplet_name(String templet_name) {
        this.templet_name = templet_name;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public int getLevel_points() {
        return level_points;
    }

    public void setLevel_points(int level_points) {
        this.level_points = level_points;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public long getVip_id() {
        return vip_id;
    }

    public void setVip_id(long vip_id) {
        this.vip_id = vip_id;
    }

    public String getCardtype_name() {
        return cardtype_name;
    }

    public void setCardtype_name(String cardtype_name) {
        this.cardtype_name = cardtype_name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getVip_num() {
        return vip_num;
    }

    public void setVip_num(int vip_num) {
        this.vip_num = vip_num;
    }

    public String getCardtype_id() {
        return cardtype_id;
    }

    public void setCardtype_id(String cardtype_id) {
        this.cardtype_id = cardtype_id;
    }

    public int getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(int is_selected) {
        this.is_selected = is_selected;
    }

    /**
     * Prints one "name = value" line per listed field, with null strings shown as null. store_id,
     * selected, cardtype_id and is_selected are not among the listed fields.
     */
    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();

        result.append("id         = ").append(id).append("\n");
        result.append("type_name         = ").append(type_name).append("\n");
        result.append("discount         = ").append(discount).append("\n");
        result.append("type_desc         = ").append(type_desc).append("\n");
        result.append("type_level         = ").append(type_level).append("\n");
        result.append("templet_id         = ").append(templet_id).append("\n");
        result.append("templet_name         = ").append(templet_name).append("\n");
        result.append("thumb_url         = ").append(thumb_url).append("\n");
        result.append("level_points         = ").append(level_points).append("\n");
        result.append("discount         = ").append(discount).append("\n");
        result.append("vip_id         = ").append(vip_id).append("\n");
        result.append("cardtype_name         = ").append(cardtype_name).append("\n");
        result.append("color         = ").append(color).append("\n");
        result.append("vip_num         = ").append(vip_num).append("\n");
        result.append("is_default      =").append(is_default).append("\n");
        result.append("group_name      =").append(group_name).append("\n");
        result.append("group_type      =").append(group_type).append("\n");
        
        return result.toString();
    }


    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order does not follow the field declarations: cardtype_id goes third, straight
     * after store_id. createFromParcel mirrors these exact positions and types, so any change here
     * must be made there at the same spot.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeLong(store_id);
        parcel.writeString(cardtype_id);
        parcel.writeString(type_name);
        parcel.writeString(type_desc);
        parcel.writeInt(type_level);
        parcel.writeLong(templet_id);
        parcel.writeString(templet_name);
        parcel.writeString(thumb_url);
        parcel.writeInt(level_points);
        parcel.writeFloat(discount);
        parcel.writeInt(selected);
        parcel.writeLong(vip_id);
        parcel.writeString(cardtype_name);
        parcel.writeString(color);
        parcel.writeInt(vip_num);
        parcel.writeInt(is_selected);
        parcel.writeInt(is_default);
        parcel.writeString(group_name);
        parcel.writeString(group_type);
    }

    /**
     * Reads the twenty values back in writeToParcel's order. For example, the third read is a
     * string that lands in cardtype_id, not type_name. Swapping two reads of the same type would
     * silently put values in the wrong fields, and a type mismatch would shift every value after
     * it.
     */
    public static Creator<CardType> CREATOR = new Creator<CardType>() {
        @Override
        public CardType createFromParcel(Parcel parcel) {

            CardType card_type = new CardType();

            card_type.setId(parcel.readLong());
            card_type.setStore_id(parcel.readLong());
            card_type.setCardtype_id(parcel.readString());
            card_type.setType_name(parcel.readString());
            card_type.setType_desc(parcel.readString());
            card_type.setType_level(parcel.readInt());
            card_type.setTemplet_id(parcel.readLong());
            card_type.setTemplet_name(parcel.readString());
            card_type.setThumb_url(parcel.readString());
            card_type.setLevel_points(parcel.readInt());
            card_type.setDiscount(parcel.readFloat());
            card_type.setSelected(parcel.readInt());
            card_type.setVip_id(parcel.readLong());
            card_type.setCardtype_name(parcel.readString());
            card_type.setColor(parcel.readString());
            card_type.setVip_num(parcel.readInt());
            card_type.setIs_selected(parcel.readInt());
            card_type.setIs_default(parcel.readInt());
            card_type.setGroup_name(parcel.readString());
            card_type.setGroup_type(parcel.readString());

            return card_type;
        }

        @Override
        public CardType[] newArray(int size) {
            return new CardType[size];
        }
    };
}
