package ui.login.support;

import androidx.lifecycle.Observer;

import team.opay.benefit.module.login.login.SMSLoginActivity;

/** Hands the send-code result (true = code sent) to the SMS login page. */
public final class SendCodeObserver implements Observer<Boolean> {
    public final SMSLoginActivity activity;

    public SendCodeObserver(SMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Boolean it) {
        this.activity.handleSendCodeResult(Boolean.TRUE.equals(it));
    }
}
