package team.opay.benefit.module.mine

import android.view.View
import androidx.lifecycle.Observer
import app.calendar.hide
import app.image2.Logger
import team.opay.benefit.R

/**
 * Ends the loading state of the settings screen when logout fails and logs the server's message;
 * the failure toast comes from SettingLoadingObserver.
 */
class SettingErrorObserver(private val activity: SettingActivity) : Observer<String?> {
    override fun onChanged(message: String?) {
        if (message == null) return
        activity.findViewById<View>(R.id.setting_loading).hide()
        Logger.log(TAG, "logout failed: $message")
    }

    companion object {
        private const val TAG = "SettingErrorObserver"
    }
}
