/*
 * Holds one coupon together with its store's details and moves it between Android components
 * through a Parcel. The Parcel constructor reads strings, doubles and ints in exactly the order
 * writeToParcel writes them. Any field that is added, removed or retyped must change in the same
 * position in both methods, or every later field reads shifted data. CREATOR rebuilds single
 * instances and arrays for the framework.
 */
package wxsh.storeshare.beans.staticbean

import android.os.Parcel
import android.os.Parcelable

//卡券项
class CPTicket() : Parcelable {
    /**
     * Rebuilds a ticket from 17 values in write order; for example, distance is the sixth value
     * and is read with readDouble because writeToParcel writes it with writeDouble after five
     * strings.
     */
    constructor(parcel: Parcel) : this() {
        store_id = parcel.readString()
        store_name = parcel.readString()
        store_logo = parcel.readString()
        store_tel = parcel.readString()
        store_address = parcel.readString()
        distance = parcel.readDouble()
        ticket_id = parcel.readString()
        ticket_name = parcel.readString()
        ticket_type = parcel.readString()
        ticket_money = parcel.readDouble()
        ticket_logo = parcel.readString()
        condition_money = parcel.readDouble()
        state = parcel.readString()
        ticket_number = parcel.readInt()
        is_storearea = parcel.readInt()
        card_type = parcel.readString()
        link_url = parcel.readString()
    }

    /**
     * This order is the parcel format and must mirror the Parcel constructor exactly; flags is not
     * used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(store_id)
        parcel.writeString(store_name)
        parcel.writeString(store_logo)
        parcel.writeString(store_tel)
        parcel.writeString(store_address)
        parcel.writeDouble(distance)
        parcel.writeString(ticket_id)
        parcel.writeString(ticket_name)
        parcel.writeString(ticket_type)
        parcel.writeDouble(ticket_money)
        parcel.writeString(ticket_logo)
        parcel.writeDouble(condition_money)
        parcel.writeString(state)
        parcel.writeInt(ticket_number)
        parcel.writeInt(is_storearea)
        parcel.writeString(card_type)
        parcel.writeString(link_url)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this through the name CREATOR; createFromParcel only forwards to the Parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<CPTicket> {
        override fun createFromParcel(parcel: Parcel): CPTicket {
            return CPTicket(parcel)
        }

        override fun newArray(size: Int): Array<CPTicket?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The defaults below are what a no-arg instance holds until the Parcel constructor or the
     * caller overwrites them.
     */
    var store_id: String = "" //商铺ID

    var store_name: String = "" //商铺名字

    var store_logo: String = ""//商铺LOGO

    var store_tel: String = ""//商铺电话

    var store_address: String = ""//商铺地址

    var distance: Double = 0.0//距离

    var ticket_id: String = "" //卡券ID

    var ticket_name: String = "" //卡券名字

    var ticket_type: String = ""//卡券优惠类型

    var ticket_money: Double = 0.0 //卡券面值

    var ticket_logo: String = ""//卡券LOGO

    var condition_money: Double = 0.0//满多少才能使用

    var state: String = ""

    var ticket_number: Int = 0//数量

    var is_storearea: Int = 0

    var card_type: String = ""

    var link_url: String = ""

}
