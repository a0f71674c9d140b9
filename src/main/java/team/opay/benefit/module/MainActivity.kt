/*
 * Hosts the earn page in main_container and offers start to open this screen from any context.
 */
package team.opay.benefit.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity
import team.opay.benefit.module.earn.EarnFragment

/** The main screen: it hosts the earn page. */
class MainActivity : BaseActivity(R.layout.activity_main) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation. After recreation the fragment manager restores the existing
        // EarnFragment, and replacing it again would add a fresh one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.main_container, EarnFragment())
                .commit()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // A context that is not an activity has no task to start into, so
            // FLAG_ACTIVITY_NEW_TASK is added.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
