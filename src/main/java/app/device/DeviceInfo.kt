/*
 * Gives this install a lasting push id: a random UUID is stored in the private "device_info"
 * preferences on the first call and read back on every later call.
 */
package app.device

import android.content.Context
import java.util.UUID
import team.opay.benefit.BenefitApplication

object DeviceInfo {

    private const val PREFS = "device_info"
    private const val KEY_PUSH_ID = "push_id"

    /** This install's push id: generated on first use and kept. */
    @JvmStatic
    @Synchronized
    fun getPushId(): String {
        val prefs = BenefitApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.getString(KEY_PUSH_ID, null)?.let { return it }
        // The method is synchronized, so concurrent first calls in this process share one
        // generated id.
        val pushId = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_PUSH_ID, pushId).apply()
        return pushId
    }
}
