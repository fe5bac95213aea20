/*
 * Holds one entry of a bill list and lets it travel between Android components as a Parcelable.
 * Every field starts with a default from the no-argument constructor. writeToParcel flattens the
 * fields into a Parcel in a fixed sequence, and the Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same sequence. A Parcel stores values by
 * position, not by name, so the read list and the write list form one contract. Any field that is
 * added, removed, reordered or retyped must change in both places at the same spot.
 */
package wxsh.storeshare.beans.checkout

import android.os.Parcel
import android.os.Parcelable

/**
 * 描述：v3账单列表接口返回实体
 */
class COv3BillItem() : Parcelable {
    /**
     * The nullable String fields take whatever readString returns, so a null passed to writeString
     * comes back as null here instead of the empty-string default.
     */
    var order_id: String? = ""                 //  主订单号
    var pay_order_id: String? = ""             //  支付订单
    var shift_id: String? = ""                 //  班次编号
    var outer_bn: String? = ""                 //  外部订单号
    var store_id: Int = 0                      //  门店id
    var vip_id: Int = 0                        //  会员id
    var goods_names: Int = 0                   //  商品名称
    var staff_id: String? = ""                 //  账单接单员工
    var vip_name: String? = ""                 //  会员姓名
    var phone: String? = ""                    //  手机号码
    var staff_name: String? = ""               //  导购姓名
    var staff_phone: String? = ""              //  导购电话
    /**
     * Money amounts are split across Double and Int fields. Each field's Kotlin type decides
     * whether it is written with writeDouble or writeInt, and the matching read call must use the
     * same width.
     */
    var amount_payable: Double = 0.0           //  应收
    var amount_payed: Double = 0.0             //  实收
    var ticket_id: Int = 0                     //  优惠券id
    var ticket_face_money: Double = 0.0        //  抵值券面值
    var ticket_money: Double = 0.0             //  抵值券金额
    var redpacket_money: Double = 0.0          //  红包金额
    var total_amount: Double = 0.0             //  总金额
    var bd_discount: Double = 0.0              //  商家优惠
    var odd_change: Double = 0.0               //  找零金额
    var moling: Double = 0.0                   //  抹零
    var vip_point: Double = 0.0                //  用户剩余积分
    var use_point: Int = 0                     //  使用积分
    var point_money: Double = 0.0              //  积分抵扣
    var discount: Double = 0.0                 //  折扣率
    var return_point_money: Double = 0.0       //  需要退回的积分抵值
    var return_money: Int = 0                  //  需要退回的现金
    var card_return_money: Int = 0             //  需要退回的次卡
    var point_discount: Int = 0                //  积分抵扣比例
    var cash_money: Int = 0                    //  现金
    var alipay_money: Int = 0                  //  支付宝
    var elect_money: Int = 0                   //  电子钱包
    var weixin_money: Int = 0                  //  微信
    var card_money: Int = 0                    //  次卡
    var sign_money: Int = 0                    //  签单金额
    var free_money: Int = 0                    //  赠送金额
    var group_buy: Int = 0                     //  预购劵抵值
    var other_money: Int = 0                   //  其他
    var itemCount: Int = 0                     //  商品详情项目
    var type: Int = 0                          //  收银类型
    var is_vip: Int = 0                        //  是否是会员
    var vip_store_id: Int = 0                  //  会员门店id
    var bdstore_id: Int = 0                    //  商家门店id（本门店用户专用）
    /**
     * This is the only 64-bit field, so it is the one place where writeLong and readLong must pair
     * up.
     */
    var add_time: Long = 0                     //  添加时间
    var orderpay: String = ""                  //  订单支付方式
    var add_user: String = ""                  //  添加账单员工
    var last_user: String = ""                 //  最后编辑员工
    var memo: String = ""                      //  账单备注
    var last_time: String = ""                 //  修改时间
    var pro_id: String = ""                    //  产品id
    var back_order_id: String = ""             //  原订单号
    var statusString: String = ""              //  原订单状态
    var pay_status: Int = 0                    //  支付状态
    var status: Int = 0                        //  订单状态
    var disabled: Int = 0                      //  删除状态
    var order_v: Int = 0                       //  订单模块
    var order_type: Int = 0                    //  订单类型
    var source: Int = 0                        //  改变库存类型

    /**
     * Rebuilds an item from a Parcel produced by writeToParcel. It first runs the no-argument
     * constructor, then overwrites every field in turn. Each read advances a cursor through the
     * Parcel, so each one must mirror the write at the same position. For example, the writer puts
     * four strings and then store_id. If one of those string reads were dropped here, store_id
     * would consume the wrong slot and every later field would be misaligned.
     */
    constructor(parcel: Parcel) : this() {
        order_id = parcel.readString()
        pay_order_id = parcel.readString()
        shift_id = parcel.readString()
        outer_bn = parcel.readString()
        store_id = parcel.readInt()
        vip_id = parcel.readInt()
        goods_names = parcel.readInt()
        staff_id = parcel.readString()
        vip_name = parcel.readString()
        phone = parcel.readString()
        staff_name = parcel.readString()
        staff_phone = parcel.readString()
        amount_payable = parcel.readDouble()
        amount_payed = parcel.readDouble()
        ticket_id = parcel.readInt()
        ticket_face_money = parcel.readDouble()
        ticket_money = parcel.readDouble()
        redpacket_money = parcel.readDouble()
        total_amount = parcel.readDouble()
        bd_discount = parcel.readDouble()
        odd_change = parcel.readDouble()
        moling = parcel.readDouble()
        vip_point = parcel.readDouble()
        use_point = parcel.readInt()
        point_money = parcel.readDouble()
        discount = parcel.readDouble()
        return_point_money = parcel.readDouble()
        return_money = parcel.readInt()
        card_return_money = parcel.readInt()
        point_discount = parcel.readInt()
        cash_money = parcel.readInt()
        alipay_money = parcel.readInt()
        elect_money = parcel.readInt()
        weixin_money = parcel.readInt()
        card_money = parcel.readInt()
        sign_money = parcel.readInt()
        free_money = parcel.readInt()
        group_buy = parcel.readInt()
        other_money = parcel.readInt()
        itemCount = parcel.readInt()
        type = parcel.readInt()
        is_vip = parcel.readInt()
        vip_store_id = parcel.readInt()
        bdstore_id = parcel.readInt()
        // readLong here must stay where writeLong sits in writeToParcel. Reading this slot as an
        // int would leave the cursor short, and the string reads that follow would start inside
        // the long value.
        add_time = parcel.readLong()
        orderpay = parcel.readString()
        add_user = parcel.readString()
        last_user = parcel.readString()
        memo = parcel.readString()
        last_time = parcel.readString()
        pro_id = parcel.readString()
        back_order_id = parcel.readString()
        statusString = parcel.readString()
        pay_status = parcel.readInt()
        status = parcel.readInt()
        disabled = parcel.readInt()
        order_v = parcel.readInt()
        order_type = parcel.readInt()
        source = parcel.readInt()
    }

    /**
     * Writes every field in the same order the Parcel constructor reads them. The flags argument
     * is not used, because no field is itself a Parcelable that would need write flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(order_id)
        parcel.writeString(pay_order_id)
        parcel.writeString(shift_id)
        parcel.writeString(outer_bn)
        parcel.writeInt(store_id)
        parcel.writeInt(vip_id)
        parcel.writeInt(goods_names)
        parcel.writeString(staff_id)
        parcel.writeString(vip_name)
        parcel.writeString(phone)
        parcel.writeString(staff_name)
        parcel.writeString(staff_phone)
        parcel.writeDouble(amount_payable)
        parcel.writeDouble(amount_payed)
        parcel.writeInt(ticket_id)
        parcel.writeDouble(ticket_face_money)
        parcel.writeDouble(ticket_money)
        parcel.writeDouble(redpacket_money)
        parcel.writeDouble(total_amount)
        parcel.writeDouble(bd_discount)
        parcel.writeDouble(odd_change)
        parcel.writeDouble(moling)
        parcel.writeDouble(vip_point)
        parcel.writeInt(use_point)
        parcel.writeDouble(point_money)
        parcel.writeDouble(discount)
        parcel.writeDouble(return_point_money)
        parcel.writeInt(return_money)
        parcel.writeInt(card_return_money)
        parcel.writeInt(point_discount)
        parcel.writeInt(cash_money)
        parcel.writeInt(alipay_money)
        parcel.writeInt(elect_money)
        parcel.writeInt(weixin_money)
        parcel.writeInt(card_money)
        parcel.writeInt(sign_money)
        parcel.writeInt(free_money)
        parcel.writeInt(group_buy)
        parcel.writeInt(other_money)
        parcel.writeInt(itemCount)
        parcel.writeInt(type)
        parcel.writeInt(is_vip)
        parcel.writeInt(vip_store_id)
        parcel.writeInt(bdstore_id)
        // Placed between bdstore_id and orderpay to match the readLong in the Parcel constructor.
        parcel.writeLong(add_time)
        parcel.writeString(orderpay)
        parcel.writeString(add_user)
        parcel.writeString(last_user)
        parcel.writeString(memo)
        parcel.writeString(last_time)
        parcel.writeString(pro_id)
        parcel.writeString(back_order_id)
        parcel.writeString(statusString)
        parcel.writeInt(pay_status)
        parcel.writeInt(status)
        parcel.writeInt(disabled)
        parcel.writeInt(order_v)
        parcel.writeInt(order_type)
        // This is the last value written, and it is the last value the Parcel constructor reads. A
        // new field appended here must also be appended after the source read.
        parcel.writeInt(source)
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is what this bit mask reports.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable machinery can find the factory by that name when it
     * unmarshals a COv3BillItem.
     */
    companion object CREATOR : Parcelable.Creator<COv3BillItem> {
        /**
         * Delegates to the Parcel constructor, which expects the Parcel to be positioned at the
         * first value writeToParcel wrote, order_id.
         */
        override fun createFromParcel(parcel: Parcel): COv3BillItem {
            return COv3BillItem(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for callers to fill. For
         * example, newArray(3) gives [null, null, null], and newArray(0) gives an empty array.
         */
        override fun newArray(size: Int): Array<COv3BillItem?> {
            return arrayOfNulls(size)
        }
    }
}
