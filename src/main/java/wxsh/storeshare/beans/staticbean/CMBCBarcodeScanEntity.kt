package wxsh.storeshare.beans.staticbean

import android.os.Parcel
import android.os.Parcelable

/**
 * Holds the result fields of a barcode payment and makes them Parcelable. writeToParcel writes
 * eight strings and one double in a fixed order. CREATOR.createFromParcel builds an instance with
 * the no-arg constructor and then assigns each field by reading in that same order. If the two
 * lists differ in order or type, every later value shifts into the wrong field.
 */
class CMBCBarcodeScanEntity() :Parcelable{
    var order_no: String? = ""//门店订单号
    var pay_amount = 0.0//支付金额
    var pay_result: String? = ""//支付结果
    var pay_interface_no: String? = ""//清算流水号
    var pay_request_no: String? = ""//民生支付流水号
    var pay_product_no: String? = ""//民生产品码
    var actual_pay_amount: String? = ""//实际支付金额
    var receipt_amount: String? = ""//实收金额
    var pay_scene: String? = ""//扫码类型
    constructor(parcel: Parcel) : this() {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(order_no)
        // This is the only non-string slot, so readDouble in createFromParcel must sit at the same
        // second position.
        parcel.writeDouble(pay_amount)
        parcel.writeString(pay_result)
        parcel.writeString(pay_interface_no)
        parcel.writeString(pay_request_no)
        parcel.writeString(pay_product_no)
        parcel.writeString(actual_pay_amount)
        parcel.writeString(receipt_amount)
        parcel.writeString(pay_scene)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CMBCBarcodeScanEntity> {
        override fun createFromParcel(parcel: Parcel): CMBCBarcodeScanEntity {
            val cmbcBarcodeScanEntity = CMBCBarcodeScanEntity()
            // Each read mirrors one write in writeToParcel, and because these String fields are
            // nullable, any null that was written comes back as null.
            cmbcBarcodeScanEntity.order_no = parcel.readString()
            cmbcBarcodeScanEntity.pay_amount = parcel.readDouble()
            cmbcBarcodeScanEntity.pay_result = parcel.readString()
            cmbcBarcodeScanEntity.pay_interface_no = parcel.readString()
            cmbcBarcodeScanEntity.pay_request_no = parcel.readString()
            cmbcBarcodeScanEntity.pay_product_no = parcel.readString()
            cmbcBarcodeScanEntity.actual_pay_amount = parcel.readString()
            cmbcBarcodeScanEntity.receipt_amount = parcel.readString()
            cmbcBarcodeScanEntity.pay_scene = parcel.readString()

            return cmbcBarcodeScanEntity
        }

        override fun newArray(size: Int): Array<CMBCBarcodeScanEntity?> {
            return arrayOfNulls(size)
        }
    }
}
