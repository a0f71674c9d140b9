package app.image2

import android.annotation.SuppressLint
import android.provider.Settings
import team.opay.benefit.BenefitApplication

object DeviceIdHelper {

    /** The device's ANDROID_ID, or null when the system has none. */
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String? =
        Settings.Secure.getString(BenefitApplication.appContext.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * The advertising id (OAID). It comes from a vendor id provider that this build does not
     * carry, so it is empty.
     */
    fun getOaid(): String = ""
}
