/*
 * Holds eight string settings and lets Android pass them between components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Any field that is added or moved must therefore
 * change in both places together. The first six fields are nullable and keep a null across the
 * trip, while the last two are non-null.
 */
package wxsh.storeshare.beans.staticbean

import android.os.Parcel
import android.os.Parcelable

class AllySettingEntity():Parcelable{
    constructor(parcel: Parcel) : this() {
        auto_invite_store = parcel.readString()
        invite_store_card = parcel.readString()
        auto_agree = parcel.readString()
        auto_invite_vip = parcel.readString()
        invite_vip_card = parcel.readString()
        auto_agree_card = parcel.readString()
        // readString can return null, but these two fields are non-null, so a null read becomes an
        // empty string.
        invite_store_card1 = parcel.readString() ?: ""
        show_friend = parcel.readString() ?: ""
    }

    var auto_invite_store: String? = ""
    var invite_store_card: String? = ""
    var auto_agree: String? = ""
    var auto_invite_vip: String? = ""
    var invite_vip_card: String? = ""
    var auto_agree_card: String? = ""
    //店铺入会后赠送的合作卡ID
    var invite_store_card1 = ""
    var show_friend = ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(auto_invite_store)
        parcel.writeString(invite_store_card)
        parcel.writeString(auto_agree)
        parcel.writeString(auto_invite_vip)
        parcel.writeString(invite_vip_card)
        parcel.writeString(auto_agree_card)
        parcel.writeString(invite_store_card1)
        parcel.writeString(show_friend)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AllySettingEntity> {
        override fun createFromParcel(parcel: Parcel): AllySettingEntity {
            return AllySettingEntity(parcel)
        }

        override fun newArray(size: Int): Array<AllySettingEntity?> {
            return arrayOfNulls(size)
        }
    }
}
