/*
 * Click handler for the lock screen view: it records the click, reports it under a fixed label,
 * opens the activity's navigator target and then finishes the lock screen activity.
 */
package ui.lockscreen.listener;

import android.view.View;

import analytics.touch.ClickTracker;
import team.opay.benefit.module.lockScreen.LockScreenShowActivity;

public final class LockScreenClickListener implements View.OnClickListener {
    public final LockScreenShowActivity activity;

    @Override
    public final void onClick(View view) {
        ClickTracker.trackClick(view);
        this.activity.reportClick("聚宝卡余额");
        this.activity.getNavigator().open(this.activity);
        this.activity.finish();
    }

    public LockScreenClickListener(LockScreenShowActivity activity) {
        this.activity = activity;
    }
}
