/*
 * Holds a RechargeRed detail that is written to and read from a Parcel by hand, and the answer of
 * a receive call, made of a result code and the amount as text.
 */
package team.opay.benefit.bean.net

import android.os.Parcel
import android.os.Parcelable

data class RechargeRedDetail(
    val batchNo: Long? = null,
    val amountMin: Int? = null,
    val amountMax: Int? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue tags each value with its type, so null fields survive the round trip.
        dest.writeValue(batchNo)
        dest.writeValue(amountMin)
        dest.writeValue(amountMax)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RechargeRedDetail> = object : Parcelable.Creator<RechargeRedDetail> {
            override fun createFromParcel(source: Parcel): RechargeRedDetail {
                val loader = RechargeRedDetail::class.java.classLoader
                // Fields are read in the order writeToParcel wrote them; changing one order
                // without the other mixes the values up.
                return RechargeRedDetail(
                    batchNo = source.readValue(loader) as Long?,
                    amountMin = source.readValue(loader) as Int?,
                    amountMax = source.readValue(loader) as Int?
                )
            }

            override fun newArray(size: Int): Array<RechargeRedDetail?> = arrayOfNulls(size)
        }
    }
}

data class RechargeRedReceiveResp(
    val result: Int = 0,
    val amount: String? = null
)
