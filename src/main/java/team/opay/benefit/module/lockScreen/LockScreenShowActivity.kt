package team.opay.benefit.module.lockScreen

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import app.analytics.Analytics
import javax.inject.Inject
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity
import ui.lockscreen.listener.LockScreenClickListener

/** Shown over the lock screen; tapping the balance opens the app. */
class LockScreenShowActivity : BaseActivity(R.layout.activity_lock_screen_show) {

    @Inject
    lateinit var reporter: Analytics

    val navigator = LockScreenNavigator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        findViewById<TextView>(R.id.tv_balance).setOnClickListener(LockScreenClickListener(this))
    }

    /** Reports a tap on the lock screen with the label of what was tapped. */
    fun reportClick(label: String) {
        reporter.track(EVENT_CLICK, "label" to label)
    }

    companion object {
        const val EVENT_CLICK = "lockScreen_click"
    }
}
