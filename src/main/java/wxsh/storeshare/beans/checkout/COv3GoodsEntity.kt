/*
 * Carries one checkout goods item, mixing catalog data (codes, names, SKU attributes, stock,
 * prices) with cart state (selected, count, customPrice, openContainerStatus), and lets Android
 * pass it between components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, and CREATOR rebuilds instances from that stream. Equality
 * goes by Pro_Guid alone.
 */
package wxsh.storeshare.beans.checkout

import android.os.Parcel
import android.os.Parcelable

class COv3GoodsEntity() : Parcelable {
    var Pro_Guid: String = ""
    var Pro_Code: String = ""
    var Pro_ChName: String = ""
    var Pro_EnName: String = ""
    var Pro_Brand: String = ""
    var Pro_BigType: String = ""
    var Pro_MiddleType: String = ""
    var Pro_SmallType: String = ""
    var Pro_IsUsed: String = ""
    var Pro_Unit: String = ""
    var Pro_Price_Way: String = ""
    var last_time: String = ""
    var Pro_Remark: String = ""
    var Pro_Sku_Barcode: String = ""
    var Pro_Sku_Colour: String = ""
    var Pro_Sku_Size: String = ""
    var Pro_Sku_Model: String = ""
    var Pro_Sku_Pk: String = ""
    var Pro_Color_Name: String = ""
    var Pro_Size_Name: String = ""
    var aly_img: String = ""
    var Pro_Unit_Name: String = ""

    var discount: Float = 10f//商品原始折扣
    var add_time: Int = 0
    var disabled: Int = 0
    var store_id: Int = 0
    var bdstore_id: Int = 0
    var divide_per: Int = 0
    var divide_money: Int = 0
    var Pro_Sku_Stock: Int = 0
    var Pro_Origin_Price: Double = 0.0
    var Pro_Goods_Price: Double = 0.0
    var Pro_Vip_Price: Double = 0.0
    var mayuseqty: Int = 0
    var Pro_SortIndex: Int = 0
    var pro_is_register: Int = 0//标识商品是否为注册服务（0为非注册服务，1则表示为注册服务）
    var pro_times: Int = 0//注册服务，表示限制订阅的次数：0为不限次数，>0则可以订阅该商品的次数
    var pro_cycle: Int = 0//注册服务,表示订阅周期的类型：0为无限期，1为月，2为年
    var pro_notify_way: Int = 0//预留字段
    /**
     * Reads each field in exactly the order writeToParcel writes it, mixed strings, ints, doubles,
     * a float and bytes. Adding, removing or moving a field on one side without the other shifts
     * every later read onto the wrong bytes.
     */
    constructor(parcel: Parcel) : this() {
        Pro_Guid = parcel.readString()
        Pro_Code = parcel.readString()
        Pro_ChName = parcel.readString()
        Pro_EnName = parcel.readString()
        Pro_Brand = parcel.readString()
        Pro_BigType = parcel.readString()
        Pro_MiddleType = parcel.readString()
        Pro_SmallType = parcel.readString()
        Pro_IsUsed = parcel.readString()
        Pro_Unit = parcel.readString()
        Pro_Price_Way = parcel.readString()
        add_time = parcel.readInt()
        last_time = parcel.readString()
        disabled = parcel.readInt()
        store_id = parcel.readInt()
        bdstore_id = parcel.readInt()
        divide_per = parcel.readInt()
        divide_money = parcel.readInt()
        Pro_Remark = parcel.readString()
        Pro_Sku_Barcode = parcel.readString()
        Pro_Sku_Colour = parcel.readString()
        Pro_Sku_Size = parcel.readString()
        Pro_Sku_Model = parcel.readString()
        Pro_Sku_Stock = parcel.readInt()
        Pro_Origin_Price = parcel.readDouble()
        Pro_Goods_Price = parcel.readDouble()
        Pro_Vip_Price = parcel.readDouble()
        mayuseqty = parcel.readInt()
        Pro_Sku_Pk = parcel.readString()
        Pro_SortIndex = parcel.readInt()
        Pro_Color_Name = parcel.readString()
        Pro_Size_Name = parcel.readString()
        aly_img = parcel.readString()
        Pro_Unit_Name = parcel.readString()
        pro_is_register = parcel.readInt()
        pro_times = parcel.readInt()
        pro_cycle = parcel.readInt()
        pro_notify_way = parcel.readInt()
        discount = parcel.readFloat()
        // Booleans travel as one byte, so any nonzero byte comes back as true and only 0 as false.
        selected = parcel.readByte() != 0.toByte()
        count = parcel.readInt()
        customPrice = parcel.readDouble()
        openContainerStatus = parcel.readByte() != 0.toByte()
    }

    /**
     * These defaults run as part of the primary constructor, which the Parcel constructor calls
     * through this() before its body. The parceled values read above therefore replace these
     * defaults rather than being overwritten by them.
     */
    var selected: Boolean = false
    var count: Int = 0
    var customPrice: Double = 0.0
    var openContainerStatus:Boolean = false




    /**
     * Two items with the same Pro_Guid are equal even if their count, selection or customPrice
     * differ, so list lookups and removals match by Pro_Guid. Any other type, including null,
     * falls through to the identity check, which returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (other is COv3GoodsEntity) {
            return other.Pro_Guid == Pro_Guid
        }
        return super.equals(other)
    }

    /**
     * Hashes Pro_Guid alone, the one field equals compares, so equal entities hash alike whatever
     * their selection, count or price.
     */
    override fun hashCode(): Int {
        return Pro_Guid.hashCode()
    }

    /**
     * flags is not consulted. The write order here is the contract the Parcel constructor reads
     * back, ending with discount, selected, count, customPrice and openContainerStatus.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Pro_Guid)
        parcel.writeString(Pro_Code)
        parcel.writeString(Pro_ChName)
        parcel.writeString(Pro_EnName)
        parcel.writeString(Pro_Brand)
        parcel.writeString(Pro_BigType)
        parcel.writeString(Pro_MiddleType)
        parcel.writeString(Pro_SmallType)
        parcel.writeString(Pro_IsUsed)
        parcel.writeString(Pro_Unit)
        parcel.writeString(Pro_Price_Way)
        parcel.writeInt(add_time)
        parcel.writeString(last_time)
        parcel.writeInt(disabled)
        parcel.writeInt(store_id)
        parcel.writeInt(bdstore_id)
        parcel.writeInt(divide_per)
        parcel.writeInt(divide_money)
        parcel.writeString(Pro_Remark)
        parcel.writeString(Pro_Sku_Barcode)
        parcel.writeString(Pro_Sku_Colour)
        parcel.writeString(Pro_Sku_Size)
        parcel.writeString(Pro_Sku_Model)
        parcel.writeInt(Pro_Sku_Stock)
        parcel.writeDouble(Pro_Origin_Price)
        parcel.writeDouble(Pro_Goods_Price)
        parcel.writeDouble(Pro_Vip_Price)
        parcel.writeInt(mayuseqty)
        parcel.writeString(Pro_Sku_Pk)
        parcel.writeInt(Pro_SortIndex)
        parcel.writeString(Pro_Color_Name)
        parcel.writeString(Pro_Size_Name)
        parcel.writeString(aly_img)
        parcel.writeString(Pro_Unit_Name)
        parcel.writeInt(pro_is_register)
        parcel.writeInt(pro_times)
        parcel.writeInt(pro_cycle)
        parcel.writeInt(pro_notify_way)
        parcel.writeFloat(discount)
        parcel.writeByte(if (selected) 1 else 0)
        parcel.writeInt(count)
        parcel.writeDouble(customPrice)
        parcel.writeByte(if (openContainerStatus) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * unparcel this class.
     */
    companion object CREATOR : Parcelable.Creator<COv3GoodsEntity> {
        override fun createFromParcel(parcel: Parcel): COv3GoodsEntity {
            return COv3GoodsEntity(parcel)
        }

        /**
         * The array starts filled with nulls, and its slots are filled afterwards by the caller.
         */
        override fun newArray(size: Int): Array<COv3GoodsEntity?> {
            return arrayOfNulls(size)
        }
    }


}
