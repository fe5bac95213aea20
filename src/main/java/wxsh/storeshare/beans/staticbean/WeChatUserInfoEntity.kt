/*
 * Holds the user profile returned by WeChat and passes it between Android components through a
 * Parcel. The Parcel constructor and writeToParcel must list the fields in the same order.
 */
package wxsh.storeshare.beans.staticbean

import android.os.Parcel
import android.os.Parcelable

/**
 * 微信返回的用户消息
 */
class WeChatUserInfoEntity() :Parcelable{
    //nickname	普通用户昵称
    var openid=""
    var nickname=""
    var sex=0
    var province=""
    var city=""
    var country=""
    var headimgurl=""
    var unionid=""
    var errmsg=""
    var errcode=0

    /**
     * errcode is read before errmsg, the reverse of their declaration order, to match
     * writeToParcel. Keep both sides in step when adding a field.
     */
    constructor(parcel: Parcel) : this() {
        openid = parcel.readString()
        nickname = parcel.readString()
        sex = parcel.readInt()
        province = parcel.readString()
        city = parcel.readString()
        country = parcel.readString()
        headimgurl = parcel.readString()
        unionid = parcel.readString()
        errcode = parcel.readInt()
        errmsg = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(openid)
        parcel.writeString(nickname)
        parcel.writeInt(sex)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(headimgurl)
        parcel.writeString(unionid)
        parcel.writeInt(errcode)
        parcel.writeString(errmsg)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework finds this object by the name CREATOR to rebuild instances. newArray returns
     * an array of the requested size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<WeChatUserInfoEntity> {
        override fun createFromParcel(parcel: Parcel): WeChatUserInfoEntity {
            return WeChatUserInfoEntity(parcel)
        }

        override fun newArray(size: Int): Array<WeChatUserInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
