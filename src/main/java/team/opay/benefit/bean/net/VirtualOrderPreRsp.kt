/*
 * The order preview of a virtual product, written to and read from a Parcel by hand. Money values
 * go into the parcel as plain decimal strings and are parsed back with BigDecimal, so scale is
 * kept exactly: 9.90 comes back as 9.90, not 9.9. Nullable numbers use writeValue, and nullable
 * strings use writeString, which accepts null.
 */
package team.opay.benefit.bean.net

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class VirtualOrderPreRsp(
    val orderType: String = "",
    val productId: String? = null,
    val productPkId: Long? = null,
    val productName: String? = null,
    val productUrl: String? = null,
    val productSpecs: String? = null,
    val buyNum: Int? = null,
    val officialPrice: BigDecimal = BigDecimal.ZERO,
    val salePrice: BigDecimal = BigDecimal.ZERO,
    val amount: BigDecimal = BigDecimal.ZERO,
    val discountAmount: BigDecimal? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderType)
        dest.writeString(productId)
        // writeValue records the type and also null, which readValue and the cast turn back into a
        // Long or null.
        dest.writeValue(productPkId)
        dest.writeString(productName)
        dest.writeString(productUrl)
        dest.writeString(productSpecs)
        dest.writeValue(buyNum)
        // toPlainString avoids exponent notation, e.g. 1E+2 is written as "100", which BigDecimal
        // parses back to the same value.
        dest.writeString(officialPrice.toPlainString())
        dest.writeString(salePrice.toPlainString())
        dest.writeString(amount.toPlainString())
        // A null discount is written as a null string and read back as null.
        dest.writeString(discountAmount?.toPlainString())
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VirtualOrderPreRsp> = object : Parcelable.Creator<VirtualOrderPreRsp> {
            override fun createFromParcel(source: Parcel): VirtualOrderPreRsp {
                val loader = VirtualOrderPreRsp::class.java.classLoader
                // Reads mirror the write order field by field; a null orderType falls back to the
                // constructor's default. BigDecimal(String) throws on null, so the three required
                // prices must be present in the parcel.
                return VirtualOrderPreRsp(
                    orderType = source.readString() ?: "",
                    productId = source.readString(),
                    productPkId = source.readValue(loader) as Long?,
                    productName = source.readString(),
                    productUrl = source.readString(),
                    productSpecs = source.readString(),
                    buyNum = source.readValue(loader) as Int?,
                    officialPrice = BigDecimal(source.readString()),
                    salePrice = BigDecimal(source.readString()),
                    amount = BigDecimal(source.readString()),
                    discountAmount = source.readString()?.let { BigDecimal(it) }
                )
            }

            override fun newArray(size: Int): Array<VirtualOrderPreRsp?> = arrayOfNulls(size)
        }
    }
}
