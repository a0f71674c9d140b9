package ui.login.support;

import android.view.View;

import androidx.lifecycle.Observer;

import app.auth.AppSettings;
import app.image2.Logger;
import app.calendar.ViewUtils;
import team.opay.benefit.R;
import team.opay.benefit.module.login.login.LoginViewModel;
import team.opay.benefit.module.login.login.SMSLoginActivity;

public final class SMSLoginWeixinObserver<T> implements Observer<String> {
    public final SMSLoginActivity activity;

    public SMSLoginWeixinObserver(SMSLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(String it) {
        // 只处理短信登录页发起的微信授权
        if (AppSettings.LoginSource.getLoginPage() == 2) {
            Logger.log$default(Logger.INSTANCE, SMSLoginActivity.getTag(this.activity), "weixin auth code received", null, 4, null);
            // The loading view is shown before the login request so it is visible while
            // loginWithWechat runs.
            View view = this.activity.findCachedView(R.id.sms_login_loading);
            ViewUtils.show(view);
            LoginViewModel viewModel = SMSLoginActivity.getViewModel(this.activity);
            SMSLoginActivity loginActivity = this.activity;
            viewModel.loginWithWechat(loginActivity, it);
        }
    }
}
