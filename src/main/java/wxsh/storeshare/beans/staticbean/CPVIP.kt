/*
 * Holds one membership card with its store's data and location, and carries it across a Parcel.
 * The Parcel constructor and writeToParcel share a fixed sequence of 19 values of mixed Long,
 * String, Int and Double types. Each read must use the same type and position as the matching
 * write, so both methods change together. CREATOR gives the framework its entry point for single
 * objects and arrays.
 */
package wxsh.storeshare.beans.staticbean

import android.os.Parcel
import android.os.Parcelable

//会员卡
class CPVIP() : Parcelable {
    /**
     * Reads the 19 values in write order; store_id, member_id and vip_id must be read with
     * readLong because they are written with writeLong.
     */
    constructor(parcel: Parcel) : this() {
        store_id = parcel.readLong()
        store_name = parcel.readString()
        store_logo = parcel.readString()
        store_tel = parcel.readString()
        store_class_name = parcel.readString()
        store_address = parcel.readString()
        member_id = parcel.readLong()
        vip_id = parcel.readLong()
        vip_sn = parcel.readString()
        is_freeze = parcel.readInt()
        card_no = parcel.readString()
        card_bag1 = parcel.readString()
        card_bag = parcel.readString()
        card_img = parcel.readString()
        card_money = parcel.readDouble()
        lat = parcel.readDouble()
        lng = parcel.readDouble()
        card_type = parcel.readString()
        istop = parcel.readInt()
    }

    /**
     * Mirrors the Parcel constructor one to one, so this order is the format; flags is ignored.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(store_id)
        parcel.writeString(store_name)
        parcel.writeString(store_logo)
        parcel.writeString(store_tel)
        parcel.writeString(store_class_name)
        parcel.writeString(store_address)
        parcel.writeLong(member_id)
        parcel.writeLong(vip_id)
        parcel.writeString(vip_sn)
        parcel.writeInt(is_freeze)
        parcel.writeString(card_no)
        parcel.writeString(card_bag1)
        parcel.writeString(card_bag)
        parcel.writeString(card_img)
        parcel.writeDouble(card_money)
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        parcel.writeString(card_type)
        parcel.writeInt(istop)
    }

    /**
     * 0 means no file descriptors are in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable machinery can find it; createFromParcel forwards to the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<CPVIP> {
        override fun createFromParcel(parcel: Parcel): CPVIP {
            return CPVIP(parcel)
        }

        override fun newArray(size: Int): Array<CPVIP?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * store_id is a Long here but a String in CPTicket, so moving ids between the two needs a
     * conversion.
     */
    var store_id: Long = 0 //商铺ID
    var store_name: String = "" //商铺名字
    var store_logo: String = "" //商铺LOGO
    var store_tel: String = "" //商铺电话
    var store_class_name: String = ""//商铺分类
    var store_address: String = ""//商铺地址
    var member_id: Long = 0//会员ID
    var vip_id: Long = 0//会员卡ID
    var vip_sn: String = ""//vip_sn
    var is_freeze: Int = 0//0 正常 ,1 冻结, -1 会员卡过期
    var card_no: String = ""//卡号
    var card_bag1: String = ""//主标题=会员卡名
    var card_bag: String = ""//副标题2
    var card_img: String = ""//卡图片
    var card_money: Double = 0.0//卡余额
    /**
     * lat and lng are the 16th and 17th parcel values, written right after card_money.
     */
    var lat: Double = 0.0
    var lng: Double = 0.0
    var card_type: String = "" //会员卡类型
    var istop: Int = 0//是否重点推荐
}
