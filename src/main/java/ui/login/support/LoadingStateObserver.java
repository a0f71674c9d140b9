package ui.login.support;

import androidx.lifecycle.Observer;

import app.calendar.ViewUtils;
import team.opay.benefit.R;
import team.opay.benefit.module.login.login.SMSLoginActivity;

/** Shows the loading view while a request runs and hides it when the answer came. */
public final class LoadingStateObserver implements Observer<Boolean> {
    public final SMSLoginActivity activity;

    public LoadingStateObserver(SMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Boolean it) {
        ViewUtils.setVisible(this.activity.findCachedViewById(R.id.sms_login_loading), Boolean.TRUE.equals(it));
    }
}
