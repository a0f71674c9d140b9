package team.opay.benefit.module.lockScreen

import android.app.Activity
import team.opay.benefit.module.MainActivity

/** Where a tap on the lock screen leads: the app's main screen. */
class LockScreenNavigator {
    fun open(activity: Activity) {
        MainActivity.start(activity)
    }
}
