/*
 * Holds one ticket's identity, display strings, two money amounts and an ownership flag, and
 * flattens them into an Android Parcel so they can travel between components, alone or nested in
 * CPAllyMainEntity's lists. writeToParcel and the Parcel constructor must stay mirror images,
 * because a Parcel stores values with no field names.
 */
package wxsh.storeshare.beans

import android.os.Parcel
import android.os.Parcelable

class CPAllyTicket() : Parcelable {


    /**
     * These defaults apply only to instances made with the no-argument constructor, since the
     * Parcel constructor overwrites every field.
     */
    var id:Long  = 0
    var store_name:String?  = ""
    var ticket_name:String?  = ""
    var ticket_type:String?  = ""
    var logo_img:String? = ""
    var ticket_url:String? = ""
    var expire_instr:String? = ""
    var address:String? = ""
    var ticket_money:Double = 0.0
    var condition_money:Double = 0.0
    var isMyStore: Boolean = true   // 是否为自己的卡券.


    /**
     * Reads must follow the exact order and types of writeToParcel: a long, eight strings, then
     * two doubles and a flag byte.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        store_name = parcel.readString()
        ticket_name = parcel.readString()
        ticket_type = parcel.readString()
        logo_img = parcel.readString()
        ticket_url = parcel.readString()
        expire_instr = parcel.readString()
        address = parcel.readString()
        ticket_money = parcel.readDouble()
        condition_money = parcel.readDouble()
        isMyStore = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(store_name)
        parcel.writeString(ticket_name)
        parcel.writeString(ticket_type)
        parcel.writeString(logo_img)
        parcel.writeString(ticket_url)
        parcel.writeString(expire_instr)
        parcel.writeString(address)
        parcel.writeDouble(ticket_money)
        parcel.writeDouble(condition_money)
        // The flag is encoded as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        parcel.writeByte(if (isMyStore) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CPAllyTicket> {
        override fun createFromParcel(parcel: Parcel): CPAllyTicket {
            return CPAllyTicket(parcel)
        }

        override fun newArray(size: Int): Array<CPAllyTicket?> {
            return arrayOfNulls(size)
        }
    }


}
