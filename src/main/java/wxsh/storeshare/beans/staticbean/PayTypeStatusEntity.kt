/*
 * Carries three payment-method flags as nullable strings and sends them through a Parcel.
 */
package wxsh.storeshare.beans.staticbean

import android.os.Parcel
import android.os.Parcelable

//返回支持的支付方式以及是否支持  0  不支持   > 0 支持
class PayTypeStatusEntity() : Parcelable {
    /**
     * Reads nothing itself, because CREATOR.createFromParcel does the restoring.
     */
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(alipay)
        parcel.writeString(weixin)
        parcel.writeString(zhaohang)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PayTypeStatusEntity> {
        override fun createFromParcel(parcel: Parcel): PayTypeStatusEntity {
            // Builds a no-arg instance, then reads alipay, weixin and zhaohang in the order
            // writeToParcel wrote them.
            val entity = PayTypeStatusEntity()
            entity.alipay = parcel.readString()
            entity.weixin = parcel.readString()
            entity.zhaohang = parcel.readString()
            return entity
        }

        override fun newArray(size: Int): Array<PayTypeStatusEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Nullable, so a null string read from the parcel is stored as null and does not fail.
     */
    var alipay: String? = ""

    var weixin: String? = ""

    var zhaohang: String? = ""
}
