/*
 * Carries a store's details and two lists of CPAllyTicket so they can be passed through an Android
 * Parcel. writeToParcel flattens the fields in a fixed order, and the Parcel constructor reads
 * them back in that same order. The CREATOR companion is how the platform rebuilds single
 * instances and arrays.
 */
package wxsh.storeshare.beans

import android.os.Parcel
import android.os.Parcelable

class CPAllyMainEntity():Parcelable {

    var store:String? = null
    var vip:String? = null
    var invite_url:String? = null
    var store_img:String? = null
    var store_name:String? = null
    var my_tickets:ArrayList<CPAllyTicket>? = null
    var friend_tickets:ArrayList<CPAllyTicket>? = null

    constructor(parcel: Parcel) : this() {
        store = parcel.readString()
        vip = parcel.readString()
        invite_url = parcel.readString()
        store_img = parcel.readString()
        store_name = parcel.readString()
        my_tickets = parcel.createTypedArrayList(CPAllyTicket.CREATOR)
        friend_tickets = parcel.createTypedArrayList(CPAllyTicket.CREATOR)

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(store)
        parcel.writeString(vip)
        parcel.writeString(invite_url)
        parcel.writeString(store_img)
        parcel.writeString(store_name)
        // Each ticket list is nested by handing every element to CPAllyTicket's own writeToParcel,
        // and a null list is still null after it is read back.
        parcel.writeTypedList(my_tickets)
        parcel.writeTypedList(friend_tickets)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CPAllyMainEntity> {
        override fun createFromParcel(parcel: Parcel): CPAllyMainEntity {
            return CPAllyMainEntity(parcel)
        }

        override fun newArray(size: Int): Array<CPAllyMainEntity?> {
            return arrayOfNulls(size)
        }
    }


}
