/*
 * Carries one prize slot of a turntable as a Parcelable, so it can be passed between Android
 * components in an Intent or Bundle. One object holds fields for several award kinds side by side,
 * and all of them travel together whatever awardType holds. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and CREATOR rebuilds instances from a
 * Parcel through that constructor.
 */
package wxsh.storeshare.beans.turntable

import android.os.Parcel
import android.os.Parcelable

class TurnTableAwardBean() : Parcelable{

    /**
     * Reads in the same sequence and with the same types as writeToParcel. Adding, removing or
     * reordering a field on one side without the other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        position = parcel.readInt()
        awardType = parcel.readInt()
        noAwardAmount = parcel.readInt()
        cashAwardName = parcel.readString()
        cashAwardPrice = parcel.readDouble()
        cashAwardAmount = parcel.readInt()
        cashUseCondition = parcel.readDouble()
        productImgUrl = parcel.readString()
        productName = parcel.readString()
        productPrice = parcel.readDouble()
        productAmount = parcel.readInt()
        productUseCondition = parcel.readDouble()
        realAwardImgUrl = parcel.readString()
        realAwardName = parcel.readString()
        realAwardPrice = parcel.readDouble()
        realAwardAmount = parcel.readInt()
    }

    var position = 0//奖项位置

    var awardType = 0

    //不中奖
    var noAwardAmount = 0//转盘上不中奖奖品数量

    //代金券
    var cashAwardName = "" //代金券名称
    var cashAwardPrice = 0.0//代金券面值
    var cashAwardAmount = 0//代金券数量
    var cashUseCondition = 0.0//满多少元可用

    //产品券
    var productImgUrl = ""
    var productName = "" //产品券名称
    var productPrice = 0.0 //产品券面值
    var productAmount = 0 //产品券数量
    var productUseCondition = 0.0 //满多少元可用

    //实物奖品
    var realAwardImgUrl = ""
    var realAwardName = ""
    var realAwardPrice = 0.0//奖品价值
    var realAwardAmount = 0//奖品数量

    /**
     * This write order is the wire format, so it must stay in step with the Parcel constructor
     * field for field, including Int versus Double.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
        parcel.writeInt(awardType)
        parcel.writeInt(noAwardAmount)
        parcel.writeString(cashAwardName)
        parcel.writeDouble(cashAwardPrice)
        parcel.writeInt(cashAwardAmount)
        parcel.writeDouble(cashUseCondition)
        parcel.writeString(productImgUrl)
        parcel.writeString(productName)
        parcel.writeDouble(productPrice)
        parcel.writeInt(productAmount)
        parcel.writeDouble(productUseCondition)
        parcel.writeString(realAwardImgUrl)
        parcel.writeString(realAwardName)
        parcel.writeDouble(realAwardPrice)
        parcel.writeInt(realAwardAmount)
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so it appears as the static field that the Parcelable
     * contract requires.
     */
    companion object CREATOR : Parcelable.Creator<TurnTableAwardBean> {
        override fun createFromParcel(parcel: Parcel): TurnTableAwardBean {
            return TurnTableAwardBean(parcel)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<TurnTableAwardBean?> {
            return arrayOfNulls(size)
        }
    }

}
