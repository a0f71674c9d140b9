package app.auth;

import android.content.Context;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.lanlenix.jubao.R;

import app.image2.ToastUtils;

import team.opay.benefit.module.login.login.SMSLoginActivity;

public final class LoginPolicyListener implements ShanYanCustomInterface {

    public final OneKeyLoginManager authManager;

    public LoginPolicyListener(OneKeyLoginManager manager){
        this.authManager = manager;
    }
    @Override
    public final void a(Context context, View view) {
        // SMS login opens only when stored auth is set; otherwise the policy toast shows. Mask 6
        // makes the passed 0 and false take their defaults.
        if(OneKeyLoginManager.getDefaultStorage(authManager).hasAuth()){
            SMSLoginActivity.Launcher.start$default(SMSLoginActivity.Companion, OneKeyLoginManager.getContext(authManager), 0,false, 6, null);
            return;
        }
        ToastUtils.Toaster.show(OneKeyLoginManager.getContext(authManager), OneKeyLoginManager.getContext(authManager).getString(R.string.user_agree_policy), 0);
    }
}
