/*
 * Holds one payment method record and lets Android pass it between components as a Parcel. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * builds instances through that constructor, so the two sequences must always change together.
 */
package wxsh.storeshare.beans

import android.os.Parcel
import android.os.Parcelable

class PayMethods() : Parcelable {
    var id: Long = 0
    var bdpay_id: Long = 0
    var bdstore_id: Long = 0
    var pay_name: String? = null
    var pay_desc: String? = null
    var add_time: Int = 0
    var add_user: String? = null
    var last_time: String? = null
    var disabled: Int = 0
    var last_user: String? = null
    var is_show: Int = 0
    var is_selected: Int = 0

    /**
     * Reads longs, ints and strings in the same order writeToParcel writes them; adding or moving
     * a field on one side only shifts every later read onto the wrong value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        bdpay_id = parcel.readLong()
        bdstore_id = parcel.readLong()
        pay_name = parcel.readString()
        pay_desc = parcel.readString()
        add_time = parcel.readInt()
        add_user = parcel.readString()
        last_time = parcel.readString()
        disabled = parcel.readInt()
        last_user = parcel.readString()
        is_show = parcel.readInt()
        is_selected = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(bdpay_id)
        parcel.writeLong(bdstore_id)
        parcel.writeString(pay_name)
        parcel.writeString(pay_desc)
        parcel.writeInt(add_time)
        parcel.writeString(add_user)
        parcel.writeString(last_time)
        parcel.writeInt(disabled)
        parcel.writeString(last_user)
        parcel.writeInt(is_show)
        parcel.writeInt(is_selected)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PayMethods> {
        override fun createFromParcel(parcel: Parcel): PayMethods {
            return PayMethods(parcel)
        }

        /**
         * Gives the framework an array of nulls that it fills when unparcelling a list of these.
         */
        override fun newArray(size: Int): Array<PayMethods?> {
            return arrayOfNulls(size)
        }
    }

}
