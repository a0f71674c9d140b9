package team.opay.benefit.module.login.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import app.calendar.hide
import app.event.EventBus
import app.image2.ToastUtils
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity
import ui.login.support.OneKeyLoginWeixinObserver

/**
 * Opened from the one-key login page's WeChat icon: asks WeChat for an auth code and logs in with
 * it (OneKeyLoginWeixinObserver). A cancelled or failed login closes this screen.
 */
class OneKeyLoginActivity : BaseActivity(R.layout.activity_one_key_login) {

    val tag: String = OneKeyLoginActivity::class.java.simpleName
    val viewModel: LoginViewModel by lazyViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Events are kept by the bus: drop earlier answers so only this request's answer counts.
        EventBus.get<String>(EVENT_AUTH_SUCCESS).value = null
        EventBus.get<Unit>(EVENT_AUTH_CANCEL).value = null
        val weixinObserver = OneKeyLoginWeixinObserver(this)
        EventBus.get<String>(EVENT_AUTH_SUCCESS).observe(this, Observer { if (it != null) weixinObserver.onChanged(it) })
        EventBus.get<Unit>(EVENT_AUTH_CANCEL).observe(this, Observer { if (it != null) finish() })
        viewModel.loginError().observe(this, Observer { message ->
            findCachedViewById(R.id.login_loading).hide()
            ToastUtils.show(this, message ?: "")
            finish()
        })
        if (savedInstanceState == null) {
            requestWechatAuth(this, intent.getIntExtra(KEY_TYPE, 1))
        }
    }

    companion object {
        private const val KEY_TYPE = "key_type"
        private const val EVENT_AUTH_SUCCESS = "event_wx_auth_success"
        private const val EVENT_AUTH_CANCEL = "event_wx_auth_cancel"

        /** [type] is the login source the WeChat answer belongs to (1 = one-key page). */
        fun onStart(context: Context, type: Int) {
            val intent = Intent(context, OneKeyLoginActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
