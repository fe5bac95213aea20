/*
 * Holds a recommended product that can be passed between Android components through a Parcel and
 * can be cloned. Equality and hashing use the product data plus selected and newAdd, so
 * differences in is_updata or pinned alone never make two instances unequal.
 */
package wxsh.storeshare.beans.staticbean

import android.os.Parcel
import android.os.Parcelable

/**
 *@Describe 推荐商品实体*/
data class RecommendGood(
        var id: Long = 0,
        var goods_name: String = "",
        var thumb: String = "",
        var goods_price: Double = 0.0,
        var goods_desc: String = "",
        var is_updata: Boolean = false,
        var selected: Boolean = false,
        var pinned: Boolean = false,
        var newAdd: Boolean = false
) : Parcelable, Cloneable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, the three strings with
     * the price in between, then four flag bytes. Reordering either side would shift every later
     * value. Any nonzero byte reads as true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte()) {
    }

    /**
     * Overrides the data-class equals so that is_updata and pinned are ignored. Two goods that
     * differ only in those fields compare equal, which keeps equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is RecommendGood ->
                other.newAdd == newAdd &&
                        other.selected == selected &&
                        other.goods_desc == goods_desc &&
                        other.goods_name == goods_name &&
                        other.id == id &&
                        other.goods_price == goods_price &&
                        other.thumb == thumb
            else -> false
        }
    }

    /**
     * True only when every product field is blank or zero. The four flags are not checked, so a
     * selected good with no data still counts as empty.
     */
    fun isEmpty(): Boolean {
        return goods_desc.isNullOrBlank() &&
                goods_name.isNullOrBlank() &&
                id == 0L &&
                goods_price == 0.0 &&
                thumb.isNullOrBlank()
    }

    /**
     * Object.clone copies each field. All fields are primitives or strings, so the copy shares
     * nothing that can be changed.
     */
    public override fun clone(): RecommendGood =
            super.clone() as RecommendGood

    /**
     * Writes each boolean as one byte, 1 or 0, which the Parcel constructor reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(goods_name)
        parcel.writeString(thumb)
        parcel.writeDouble(goods_price)
        parcel.writeString(goods_desc)
        parcel.writeByte(if (is_updata) 1 else 0)
        parcel.writeByte(if (selected) 1 else 0)
        parcel.writeByte(if (pinned) 1 else 0)
        parcel.writeByte(if (newAdd) 1 else 0)
    }

    /**
     * Folds in, with multiplier 54, the fields that equals compares; is_updata and pinned take no
     * part, as in equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 54 * result + goods_name.hashCode()
        result = 54 * result + thumb.hashCode()
        result = 54 * result + goods_price.hashCode()
        result = 54 * result + goods_desc.hashCode()
        result = 54 * result + selected.hashCode()
        result = 54 * result + newAdd.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecommendGood> {
        override fun createFromParcel(parcel: Parcel): RecommendGood {
            return RecommendGood(parcel)
        }

        override fun newArray(size: Int): kotlin.Array<RecommendGood?> {
            return arrayOfNulls(size)
        }
    }

}
