package team.opay.benefit.module.login.login

import android.view.View

/** Login button tap: needs the policy box (for TYPE_OTHER), then logs in with phone and code. */
class LoginClickHandler(private val activity: SMSLoginActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.checkPolicyThen { activity.submitSmsLogin() }
    }
}
