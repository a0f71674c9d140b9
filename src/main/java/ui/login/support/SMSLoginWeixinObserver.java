/*
 * Observes a String carrying a WeChat authorization code. When the stored login source is 2, it
 * shows the SMS login page's loading view and passes the code to that page's LoginViewModel for
 * WeChat login.
 */
package ui.login.support;

import android.view.View;

import androidx.lifecycle.Observer;

import app.auth.AppSettings;
import app.image2.Logger;
import app.calendar.ViewUtils;
import team.opay.benefit.R;
import team.opay.benefit.module.login.login.LoginViewModel;
import team.opay.benefit.module.login.login.SMSLoginActivity;

public final class SMSLoginWeixinObserver implements Observer<String> {
    public final SMSLoginActivity activity;

    public SMSLoginWeixinObserver(SMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(String it) {
        // 只处理短信登录页发起的微信授权
        if (AppSettings.getLoginSource() == 2) {
            Logger.log(this.activity.getTag(), "weixin auth code received");
            // Uses sms_login_loading rather than the one-key page's view. With any other source
            // value, nothing is shown and no login starts.
            View view = this.activity.findCachedViewById(R.id.sms_login_loading);
            ViewUtils.show(view);
            LoginViewModel viewModel = this.activity.getViewModel();
            viewModel.loginWithWechat(this.activity, it);
        }
    }
}
