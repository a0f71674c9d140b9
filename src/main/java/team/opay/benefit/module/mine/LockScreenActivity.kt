/*
 * Shows a switch bound to the lock-screen flag in DefaultStorage. The switch starts from the
 * stored value and writes every change back.
 */
package team.opay.benefit.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.SwitchCompat
import app.url.DefaultStorage
import javax.inject.Inject
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity

/** Lock-screen setting reached from settings: the switch turns the lock screen on or off. */
class LockScreenActivity : BaseActivity(R.layout.activity_lock_screen_setting) {

    @Inject
    lateinit var defaultStorage: DefaultStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLightStatusBar(true)
        // A layout without the switch skips this block.
        findViewById<SwitchCompat>(R.id.switch_lock_screen)?.apply {
            // The stored state is set before the listener is attached, so this initial value is
            // not written back.
            isChecked = defaultStorage.isLockScreenEnabled()
            setOnCheckedChangeListener { _, checked -> defaultStorage.setLockScreenEnabled(checked) }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            context?.startActivity(Intent(context, LockScreenActivity::class.java))
        }
    }
}
