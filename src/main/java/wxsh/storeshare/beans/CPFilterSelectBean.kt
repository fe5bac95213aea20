/*
 * Describes one selectable filter option, with an id, label, count and selection state, that can
 * be passed through an Android Parcel. The primary constructor's defaults make possible the
 * no-argument call that the Parcel constructor delegates to.
 */
package wxsh.storeshare.beans

import android.os.Parcel
import android.os.Parcelable

class CPFilterSelectBean(var id: Long = 0, var name: String = "", var count: Int = 0, var isSelected: Boolean = false) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeInt(count)
        // The flag is written as a full int, 1 or 0, and is read back as true for any nonzero
        // value.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    /**
     * Reads id, name, count and the selection flag in the same order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        name = parcel.readString()
        count = parcel.readInt()
        isSelected = parcel.readInt() != 0
    }

    companion object CREATOR : Parcelable.Creator<CPFilterSelectBean> {
        override fun createFromParcel(parcel: Parcel): CPFilterSelectBean {
            return CPFilterSelectBean(parcel)
        }

        override fun newArray(size: Int): Array<CPFilterSelectBean?> {
            return arrayOfNulls(size)
        }
    }


}
