/*
 * Reacts to a Boolean on the settings screen. True triggers the activity's logout; false hides the
 * loading view and shows a network-failure toast.
 */
package app.ui.setting;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import team.opay.benefit.R;
import team.opay.benefit.module.mine.SettingActivity;

import app.calendar.ViewUtils;
import app.image2.ToastUtils;

public final class SettingLoadingObserver implements Observer<Boolean> {

    public final SettingActivity activity;

    public SettingLoadingObserver(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Boolean it) {
        // The value is unboxed, so the observed source must emit only non-null values.
        if (it) {
            this.activity.performLogout();
        } else {
            View settingLoading = this.activity.findCachedViewById(R.id.setting_loading);
            ViewUtils.hide(settingLoading);
            ToastUtils.show(this.activity, this.activity.getString(com.lanlenix.jubao.R.string.net_fail), Toast.LENGTH_SHORT);
        }
    }

}
