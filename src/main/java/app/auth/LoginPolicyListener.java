/*
 * Reacts to the login SDK's custom-view callback by opening SMS login, or by showing the
 * policy-agreement toast when storage records no agreement. Storage and context both come from the
 * OneKeyLoginManager it is given.
 */
package app.auth;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.lanlenix.jubao.R;

import app.image2.ToastUtils;

import team.opay.benefit.module.login.login.SMSLoginActivity;

public final class LoginPolicyListener implements ShanYanCustomInterface {

    public final OneKeyLoginManager authManager;

    public LoginPolicyListener(OneKeyLoginManager manager){
        this.authManager = manager;
    }
    /**
     * Starts the SMS screen and shows the toast with the manager's context rather than the one
     * passed in.
     */
    @Override
    public final void a(Context context, View view) {
        // SMS login opens only when stored auth is set; otherwise the policy toast shows.
        if(authManager.getDefaultStorage().isPolicyAgreed()){
            SMSLoginActivity.start(authManager.getContext());
            return;
        }
        ToastUtils.show(authManager.getContext(), authManager.getContext().getString(R.string.user_agree_policy), Toast.LENGTH_SHORT);
    }
}
