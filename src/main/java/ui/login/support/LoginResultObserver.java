/*
 * Passes each non-null login answer to the SMS login page's handleLoginResult; a null value is
 * ignored.
 */
package ui.login.support;

import androidx.lifecycle.Observer;

import team.opay.benefit.bean.net.LoginRsp;
import team.opay.benefit.module.login.login.SMSLoginActivity;

/** Hands a successful login answer to the SMS login page. */
public final class LoginResultObserver implements Observer<LoginRsp> {
    public final SMSLoginActivity activity;

    public LoginResultObserver(SMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(LoginRsp it) {
        if (it != null) {
            this.activity.handleLoginResult(it);
        }
    }
}
