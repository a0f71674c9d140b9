/*
 * Ticks the SMS login page's policy box each time a non-null Unit arrives.
 */
package ui.login.support;

import android.widget.CompoundButton;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import team.opay.benefit.R;
import team.opay.benefit.module.login.login.SMSLoginActivity;

/** The policy was confirmed elsewhere ("event_confirm_policy"): ticks the policy box. */
public final class PolicyConfirmObserver implements Observer<Unit> {
    public final SMSLoginActivity activity;

    public PolicyConfirmObserver(SMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Unit it) {
        // The cast needs cb_agree_policy to be a CompoundButton. setChecked notifies the box's
        // change listener only if the box was unchecked before.
        if (it != null) {
            ((CompoundButton) this.activity.findCachedViewById(R.id.cb_agree_policy)).setChecked(true);
        }
    }
}
