package team.opay.benefit.module.login.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity

/** Shown after a login whose user has no bound card (state 0): asks to bind the phone. */
class BindPhoneActivity : BaseActivity(R.layout.activity_bind_phone) {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, BindPhoneActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
