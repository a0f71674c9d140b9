package app.image;

import androidx.lifecycle.Observer;

import app.auth.AppSettings;
import app.image2.Logger;

import team.opay.benefit.module.h5.WebActivity;
import team.opay.benefit.module.login.login.LoginViewModel;

public final class WeixinAuthObserver<T> implements Observer<String> {
    public final WebActivity activity;

    public WeixinAuthObserver(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(String it) {
        if (AppSettings.INSTANCE.getLoginSource() == 4) {
            Logger.log(Logger.INSTANCE, WebActivity.getTagOf(this.activity), "weixin auth code received", null, 4, null);
            LoginViewModel model = WebActivity.getLoginViewModelOf(this.activity);
            WebActivity webActivity = this.activity;
            model.loginWithWeixinCode(webActivity, it);
        }
    }
}
