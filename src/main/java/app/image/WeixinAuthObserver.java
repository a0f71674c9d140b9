/*
 * Reacts to an observed WeChat authorization code, and only when the saved login source is the web
 * page does it log the code and pass it, with the activity, to the login view model.
 */
package app.image;

import androidx.lifecycle.Observer;

import app.auth.AppSettings;
import app.image2.Logger;

import team.opay.benefit.module.h5.WebActivity;
import team.opay.benefit.module.login.login.LoginViewModel;

public final class WeixinAuthObserver implements Observer<String> {
    public final WebActivity activity;

    public WeixinAuthObserver(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(String it) {
        // Codes arriving under any other login source are dropped here.
        if (AppSettings.getLoginSource() == WebActivity.LOGIN_SOURCE_WEB) {
            Logger.log(this.activity.getTag(), "weixin auth code received");
            LoginViewModel model = this.activity.getLoginViewModel();
            model.loginWithWechat(this.activity, it);
        }
    }
}
