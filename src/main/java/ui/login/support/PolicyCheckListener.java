package ui.login.support;

import android.widget.CompoundButton;

import team.opay.benefit.module.login.login.SMSLoginActivity;

/** Stores each change of the policy box, so the next SMS login page restores it. */
public final class PolicyCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SMSLoginActivity activity;

    public PolicyCheckListener(SMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.getDefaultStorage().setPolicyChecked(isChecked);
    }
}
