/*
 * Carries one checkout order, with its goods lines, packages, payment entries and per-method
 * payment amounts, between Android components by flattening it into a Parcel. The parcel
 * constructor and writeToParcel walk the same field sequence. If a field is added, removed or
 * reordered in one of them, the other must change the same way, or every later read lands on the
 * wrong bytes. Nested lists go through their element types' CREATOR objects, and ItemV3 and
 * ItemPays are the nested classes here. point_money is the one field whose getter differs from its
 * stored value, and the write undoes that difference so the stored value survives a round trip.
 */
package wxsh.storeshare.beans.checkout

import android.os.Parcel
import android.os.Parcelable
import wxsh.storeshare.beans.Packages
import wxsh.storeshare.beans.Pay

class OrderV3(): Parcelable {
    /**
     * Rebuilds an order by reading values in exactly the order writeToParcel wrote them. Each read
     * advances the parcel position, so a mismatch in type or sequence corrupts every field after
     * it.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        // order_id is read here and again further down, matching its two writes. The second read
        // assigns the same string again.
        order_id = parcel.readString()
        store_id = parcel.readLong()
        bill_id = parcel.readString()
        member_id = parcel.readLong()
        rcorder_id = parcel.readString()
        recharge_id = parcel.readLong()
        vip_id = parcel.readLong()
        vip_name = parcel.readString()
        vip_phone = parcel.readString()
        amount_payable = parcel.readDouble()
        amount_payed = parcel.readDouble()
        other_money = parcel.readDouble()
        total_amount = parcel.readDouble()
        bd_discount = parcel.readDouble()
        type = parcel.readInt()
        order_type = parcel.readString()
        add_time = parcel.readInt()
        status = parcel.readInt()
        staff_account = parcel.readString()
        add_user = parcel.readString()
        staff_name = parcel.readString()
        staff_phone = parcel.readString()
        member_name = parcel.readString()
        member_phone = parcel.readString()
        store_name = parcel.readString()
        goods_names = parcel.readString()
        package_name = parcel.readString()
        trustee = parcel.readString()
        trustee_id = parcel.readLong()
        memo = parcel.readString()
        car_no = parcel.readString()
        pay_name = parcel.readString()
        pay_id = parcel.readLong()
        ticket_money = parcel.readDouble()
        redpacket_money = parcel.readDouble()
        use_point = parcel.readInt()
        // Each list read returns null when the writer passed a null list, because writeTypedList
        // marks that case with -1 rather than an element count. ItemV3 here resolves to its
        // companion CREATOR.
        Items = parcel.createTypedArrayList(ItemV3)
        packages = parcel.createTypedArrayList(Packages.CREATOR)
        PayList = parcel.createTypedArrayList(Pay.CREATOR)
        is_selected = parcel.readInt()
        order_id = parcel.readString()
        bd_pay_id = parcel.readString()
        diningtable_sn = parcel.readString()
        orderpay = parcel.readString()
        returnorderpay = parcel.readString()
        // ItemPays resolves to the nested class's companion CREATOR, which reads a name and then
        // an amount for each entry.
        itemPays = parcel.createTypedArrayList(ItemPays)
        point_money = parcel.readDouble()
    }

    var id: Long = 0
    var order_id: String? = null
    var store_id: Long = 0
    var bill_id: String? = null
    var member_id: Long = 0
    var rcorder_id: String? = null
    var recharge_id: Long = 0
    var vip_id: Long = 0
    var vip_name: String? = null
    var vip_phone: String? = null
    var amount_payable: Double = 0.0
    var amount_payed: Double = 0.0
    var other_money: Double = 0.0
    var total_amount: Double = 0.0
    var bd_discount: Double = 0.0
    var type: Int = 0
    var order_type: String? = null
    var add_time: Int = 0
    var status: Int = 0
    var staff_account: String? = null
    var add_user: String? = null
    var staff_name: String? = null
    var staff_phone: String? = null
    var member_name: String? = null
    var member_phone: String? = null
    var store_name: String? = null
    var goods_names: String? = null
    var package_name: String? = null
    var trustee: String? = null
    var trustee_id: Long = 0
    var memo: String? = null
    var car_no: String? = null
    var pay_name: String? = null
    var pay_id: Long = 0
    var ticket_money: Double = 0.0
    var redpacket_money: Double = 0.0
    var use_point: Int = 0
    /**
     * The raw stored value is written to and read back from the parcel, last of all fields. The
     * getter divides on every read while the setter stores the raw value. A stored 250.0 reads as
     * 2.5, and assigning that value back stores 2.5, which then reads as 0.025.
     */
    var point_money: Double = 0.0
        get() = field / 100

    /**
     * Null and empty lists stay distinct across a parcel round trip, because only null is written
     * as -1.
     */
    var Items: List<ItemV3>? = null//商品组
    var packages: List<Packages>? = null//套餐组
    var PayList: List<Pay>? = null
    var is_selected: Int = 0
    var bd_pay_id: String? = null
    var diningtable_sn: String? = null


    var orderpay: String? = null
    var returnorderpay: String? = null
    var itemPays: List<ItemPays>? = null

    /**
     * Pairs a payment method's name with the amount paid through it. The pair is parceled name
     * first, then money, and both sides must keep that order.
     */
    class ItemPays(): Parcelable{
        constructor(parcel: Parcel) : this() {
            pay_name = parcel.readString()
            pay_money = parcel.readDouble()
        }

        var pay_name: String? = null
        var pay_money: Double = 0.0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(pay_name)
            parcel.writeDouble(pay_money)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ItemPays> {
            override fun createFromParcel(parcel: Parcel): ItemPays {
                return ItemPays(parcel)
            }

            /**
             * Supplies an array of the requested size filled with nulls, which the framework fills
             * while unparceling arrays of this type.
             */
            override fun newArray(size: Int): Array<ItemPays?> {
                return arrayOfNulls(size)
            }
        }


    }

    /**
     * One goods line of an order. Only the fourteen fields from id to goods_name travel through a
     * parcel. price, real_price, origin_price, selected and last_user are left out, so an item
     * rebuilt from a parcel holds 0.0, false and 0 in them.
     */
    class ItemV3() : Parcelable {
        constructor(parcel: Parcel) : this() {
            id = parcel.readLong()
            goods_id = parcel.readString()
            qty = parcel.readInt()
            return_qty = parcel.readInt()
            discount = parcel.readInt()
            total_price = parcel.readInt()
            unit = parcel.readInt()
            is_gift = parcel.readInt()
            cp_id = parcel.readInt()
            disabled = parcel.readInt()
            cost_price = parcel.readInt()
            is_uid = parcel.readInt()
            last_time = parcel.readString()
            goods_name = parcel.readString()
        }

        var id: Long = 0
        var goods_id: String =""
        var qty: Int = 0//数量
        var return_qty: Int = 0
        var discount: Int = 0//折扣
        var total_price: Int = 0//商品总价(数量*单价)
        var unit: Int = 0//单位类型
        var is_gift: Int = 0//是否是赠品
        var cp_id: Int = 0
        var disabled: Int = 0//商品出品状态
        var cost_price: Int = 0//成本价
        var is_uid: Int = 0
        var last_time: String = ""
        var goods_name: String =""

        var price: Double = 0.0//原价
        var real_price: Double = 0.0//真实价格
        var origin_price: Double = 0.0//折扣原价
        var selected: Boolean = false//是否选择
        var last_user: Long = 0

        /**
         * Writes the fourteen values in the order the parcel constructor reads them: a Long, a
         * String, ten Ints, then two Strings.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(id)
            parcel.writeString(goods_id)
            parcel.writeInt(qty)
            parcel.writeInt(return_qty)
            parcel.writeInt(discount)
            parcel.writeInt(total_price)
            parcel.writeInt(unit)
            parcel.writeInt(is_gift)
            parcel.writeInt(cp_id)
            parcel.writeInt(disabled)
            parcel.writeInt(cost_price)
            parcel.writeInt(is_uid)
            parcel.writeString(last_time)
            parcel.writeString(goods_name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ItemV3> {
            override fun createFromParcel(parcel: Parcel): ItemV3 {
                return ItemV3(parcel)
            }

            override fun newArray(size: Int): Array<ItemV3?> {
                return arrayOfNulls(size)
            }
        }


    }

    /**
     * Flattens the order in the sequence the parcel constructor reads back. The scalars come
     * first, then the three typed lists, then is_selected and a second copy of order_id. The
     * remaining strings follow, then itemPays, and point_money comes last.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(order_id)
        parcel.writeLong(store_id)
        parcel.writeString(bill_id)
        parcel.writeLong(member_id)
        parcel.writeString(rcorder_id)
        parcel.writeLong(recharge_id)
        parcel.writeLong(vip_id)
        parcel.writeString(vip_name)
        parcel.writeString(vip_phone)
        parcel.writeDouble(amount_payable)
        parcel.writeDouble(amount_payed)
        parcel.writeDouble(other_money)
        parcel.writeDouble(total_amount)
        parcel.writeDouble(bd_discount)
        parcel.writeInt(type)
        parcel.writeString(order_type)
        parcel.writeInt(add_time)
        parcel.writeInt(status)
        parcel.writeString(staff_account)
        parcel.writeString(add_user)
        parcel.writeString(staff_name)
        parcel.writeString(staff_phone)
        parcel.writeString(member_name)
        parcel.writeString(member_phone)
        parcel.writeString(store_name)
        parcel.writeString(goods_names)
        parcel.writeString(package_name)
        parcel.writeString(trustee)
        parcel.writeLong(trustee_id)
        parcel.writeString(memo)
        parcel.writeString(car_no)
        parcel.writeString(pay_name)
        parcel.writeLong(pay_id)
        parcel.writeDouble(ticket_money)
        parcel.writeDouble(redpacket_money)
        parcel.writeInt(use_point)
        // A null list is written as a -1 count, which createTypedArrayList on the reading side
        // turns back into null.
        parcel.writeTypedList(Items)
        parcel.writeTypedList(packages)
        parcel.writeTypedList(PayList)
        parcel.writeInt(is_selected)
        parcel.writeString(order_id)
        parcel.writeString(bd_pay_id)
        parcel.writeString(diningtable_sn)
        parcel.writeString(orderpay)
        parcel.writeString(returnorderpay)
        parcel.writeTypedList(itemPays)
        // Multiplying the getter's result by 100 cancels the getter's division by 100. For a
        // stored 250.0, the getter gives 2.5 and 250.0 is written.
        parcel.writeDouble(point_money * 100)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * The framework uses this companion to rebuild orders and arrays of orders. It is named
     * CREATOR so that it is exposed as the static CREATOR field that Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<OrderV3> {
        override fun createFromParcel(parcel: Parcel): OrderV3 {
            return OrderV3(parcel)
        }

        override fun newArray(size: Int): Array<OrderV3?> {
            return arrayOfNulls(size)
        }
    }


}
