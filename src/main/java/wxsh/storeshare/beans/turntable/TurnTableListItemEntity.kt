/*
 * Holds one coupon's details for the turntable feature as mutable fields and lets Android pass it
 * between components through a Parcel. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in exactly that order. CREATOR is how the framework rebuilds
 * single instances and arrays from a Parcel. Every field defaults to 0 or an empty string, so an
 * instance made with the no-argument constructor is already complete.
 */
package wxsh.storeshare.beans.turntable

import android.os.Parcel
import android.os.Parcelable

/**
 * 使用转盘的优惠券的基本信息
 */
class TurnTableListItemEntity() : Parcelable {

    // 卡券ID
    var id: Long = 0

    // 优惠券名称
    var name: String = ""

    // 卡券描述
    var desc: String = ""

    // 领取条件
    var equal: String = ""

    // 领券开始时间
    var begin_time: String = ""

    // 领券结束时间
    var end_time: String = ""

    // 优惠券是否过期
    var status: Int = 0

    // 可使用的开始时间
    var use_begin_time: String = ""

    // 可以使用结束时间
    var use_end_time: String = ""

    // 会员等级关联名称(如果是"0"代表全部人都可以使用)
    var limit_unit: String = ""

    // 关联的会员卡ID(如果是"0"代表全部人都可以使用)
    var limit_time: String = ""

    // 老的优惠券模板ID(原"10000001"是包时，原"10000002"是计次)
    var template: String = ""

    // 新会员卡卡券模板ID
    var card_type: String = ""

    // 生效天数
    var use_show_day: Int = 0

    // 生效周一-周天(1代表有效)
    var use_week: String =""

    // 可使用时段
    var use_day: Int = 0

    // 领取人数限制
    var receive_people: Int = 0

    // 领取人数是否充足
    var is_noreceive: Int = 0

    // 可合并使用数量
    var person: Int = 0

    // 卡券类型
    var type: Int = 0

    // 卡券类型名称
    var type_name: String = ""

    /**
     * Reads each value with the same type and in the same position that writeToParcel wrote it.
     * Changing the order or the set of fields in one method but not the other shifts every later
     * read. For example, swapping status and use_begin_time here would read an int where a string
     * was written.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        name = parcel.readString()
        desc = parcel.readString()
        equal = parcel.readString()
        begin_time = parcel.readString()
        end_time = parcel.readString()
        status = parcel.readInt()
        use_begin_time = parcel.readString()
        use_end_time = parcel.readString()
        limit_unit = parcel.readString()
        limit_time = parcel.readString()
        template = parcel.readString()
        card_type = parcel.readString()
        use_show_day = parcel.readInt()
        use_week = parcel.readString()
        use_day = parcel.readInt()
        receive_people = parcel.readInt()
        is_noreceive = parcel.readInt()
        person = parcel.readInt()
        type = parcel.readInt()
        type_name = parcel.readString()
    }

    /**
     * Writes 21 values: one long, 13 strings and 7 ints. The flags argument is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(desc)
        parcel.writeString(equal)
        parcel.writeString(begin_time)
        parcel.writeString(end_time)
        parcel.writeInt(status)
        parcel.writeString(use_begin_time)
        parcel.writeString(use_end_time)
        parcel.writeString(limit_unit)
        parcel.writeString(limit_time)
        parcel.writeString(template)
        parcel.writeString(card_type)
        parcel.writeInt(use_show_day)
        parcel.writeString(use_week)
        parcel.writeInt(use_day)
        parcel.writeInt(receive_people)
        parcel.writeInt(is_noreceive)
        parcel.writeInt(person)
        parcel.writeInt(type)
        parcel.writeString(type_name)
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on the class, which is
     * the field the Parcelable framework looks up.
     */
    companion object CREATOR : Parcelable.Creator<TurnTableListItemEntity> {
        override fun createFromParcel(parcel: Parcel): TurnTableListItemEntity {
            return TurnTableListItemEntity(parcel)
        }

        /**
         * The returned array holds only nulls; the framework fills it with instances afterwards.
         */
        override fun newArray(size: Int): Array<TurnTableListItemEntity?> {
            return arrayOfNulls(size)
        }
    }

}
