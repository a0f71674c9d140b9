package team.opay.benefit.module.login.login

import android.view.View

/** "Send code" tap: needs the policy box (for TYPE_OTHER), then asks for a code. */
class SmsCodeClickHandler(private val activity: SMSLoginActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.checkPolicyThen { activity.sendSmsCode() }
    }
}
