/*
 * Reacts to a login error message on the SMS login page. It first hides the loading view, then
 * shows the message in a toast, or a fixed fallback text when the message is null.
 */
package ui.login.support;

import androidx.lifecycle.Observer;

import app.calendar.ViewUtils;
import app.image2.ToastUtils;
import team.opay.benefit.R;
import team.opay.benefit.module.login.login.SMSLoginActivity;

/** A refused login: hides the loading view and shows the server's message. */
public final class LoginErrorObserver implements Observer<String> {
    public final SMSLoginActivity activity;

    public LoginErrorObserver(SMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(String it) {
        ViewUtils.hide(this.activity.findCachedViewById(R.id.sms_login_loading));
        ToastUtils.show(this.activity, it != null ? it : "网络请求错误");
    }
}
