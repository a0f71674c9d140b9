/*
 * Shows a short toast with the WeChat-not-installed string through the application context;
 * WechatShareHelper posts it to the main thread.
 */
package app.image2;

import android.widget.Toast;

import com.lanlenix.jubao.R;

import team.opay.benefit.BenefitApplication;

public final class WechatNotInstalledToast implements Runnable {
    @Override
    public void run() {
        ToastUtils.show(BenefitApplication.getAppContext(),BenefitApplication.getAppContext().getString(R.string.wechat_uninstall), Toast.LENGTH_SHORT);
    }

}
