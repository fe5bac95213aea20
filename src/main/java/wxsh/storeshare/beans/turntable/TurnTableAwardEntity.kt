/*
 * Parcelable record of one turntable award, with its ids, name, thumbnail, type, price and
 * quantity fields. Its Parcel constructor and writeToParcel must keep the same field order and
 * types, including Longs for both ids.
 */
package wxsh.storeshare.beans.turntable

import android.os.Parcel
import android.os.Parcelable

class TurnTableAwardEntity() : Parcelable{

    /**
     * Reads the fields in the order writeToParcel wrote them. A mismatch in order or type silently
     * corrupts every later value.
     */
    constructor(parcel: Parcel) : this() {
        position = parcel.readInt()
        id = parcel.readLong()
        ticket_id = parcel.readLong()
        name = parcel.readString()
        thumb = parcel.readString()
        type = parcel.readInt()
        price = parcel.readDouble()
        qty = parcel.readInt()
        uqty = parcel.readInt()
        use_qty = parcel.readInt()
        condition_money = parcel.readDouble()
    }
    //奖项位置
    var position = 0

    var id = 0L
    var ticket_id = 0L
    var name = ""
    var thumb = ""
    var type = 0
    var price = 0.0
    var qty = 0
    var uqty = 0
    var use_qty = 0
    var condition_money = 0.0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
        parcel.writeLong(id)
        parcel.writeLong(ticket_id)
        parcel.writeString(name)
        parcel.writeString(thumb)
        parcel.writeInt(type)
        parcel.writeDouble(price)
        parcel.writeInt(qty)
        parcel.writeInt(uqty)
        parcel.writeInt(use_qty)
        parcel.writeDouble(condition_money)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR lets the platform rebuild this type from a Parcel through the secondary constructor.
     */
    companion object CREATOR : Parcelable.Creator<TurnTableAwardEntity> {
        override fun createFromParcel(parcel: Parcel): TurnTableAwardEntity {
            return TurnTableAwardEntity(parcel)
        }

        override fun newArray(size: Int): Array<TurnTableAwardEntity?> {
            return arrayOfNulls(size)
        }
    }

}
