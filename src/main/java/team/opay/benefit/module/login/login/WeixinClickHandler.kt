package team.opay.benefit.module.login.login

import android.content.Context
import android.view.View
import app.auth.AppSettings
import app.image2.ToastUtils
import app.image2.WechatShareHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import team.opay.benefit.BenefitApplication
import team.opay.benefit.R

/** WeChat icon tap on the SMS page: needs the policy box, then asks WeChat for an auth code. */
class WeixinClickHandler(private val activity: SMSLoginActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.checkPolicyThen { requestWechatAuth(activity, 2) }
    }
}

/**
 * Asks WeChat for a login code on behalf of [loginSource] (1 one-key page, 2 SMS page); the code
 * comes back through WXEntryActivity as "event_wx_auth_success". Without WeChat a toast shows.
 */
fun requestWechatAuth(context: Context, loginSource: Int) {
    if (!WechatShareHelper.isWechatInstalled()) {
        ToastUtils.show(context, R.string.install_wx)
        return
    }
    AppSettings.loginSource = loginSource
    val req = SendAuth.Req()
    req.scope = "snsapi_userinfo"
    req.state = "login"
    BenefitApplication.instance.wxApi.sendReq(req)
}
