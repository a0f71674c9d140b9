/*
 * Configures and drives a one-key login page through the a_2 object returned by a_2.b().
 * startOneKeyLogin hands over a d_2 built by uiConfig, which adds a logo text, an SMS-login text
 * and an inflated row of other login options, then opens the page with show, dismiss and error
 * callbacks. The WeChat button in that row checks the stored policy agreement and WeChat
 * installation before starting OneKeyLoginActivity, and the SMS text closes the page through
 * dismissLoginPage. preLoginCheck and setAuthEnabled pass straight through to a_2.
 */
package app.auth

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.analytics.Analytics
import app.calendar.onClick
import app.image2.DpUtils
import app.image2.Logger
import app.image2.ToastUtils
import app.url.DefaultStorage
import com.lanlenix.jubao.R
import g.f.a.a_2
import g.f.a.d.d_2
import javax.inject.Inject
import javax.inject.Singleton
import team.opay.benefit.module.login.login.OneKeyLoginActivity
import app.image2.WechatShareHelper

@Singleton
class OneKeyLoginManager @Inject constructor(
    val context: Context,
    val defaultStorage: DefaultStorage
) {

    /**
     * The log tag is taken from the a_2 class name, not from this class.
     */
    private val tag: String = a_2::class.java.simpleName

    /**
     * True once the policy is either agreed or merely checked in storage; the WeChat button below
     * asks for agreement only.
     */
    private val shouldShowPrivacy
        get() = defaultStorage.isPolicyAgreed() || defaultStorage.isPolicyChecked()

    /**
     * A getter, not a cached value: each read creates new views, inflates the layout again and
     * attaches a fresh click listener, so every startOneKeyLogin call gets its own set. The
     * builder takes the three views last: the logo with an empty callback, the SMS text with one
     * that dismisses the page, and the inflated row with LoginPolicyListener.
     */
    private val uiConfig: d_2
        get() {
            // 自定义控件1
            val tvLogo = TextView(context)
            val logoParam = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            logoParam.addRule(RelativeLayout.CENTER_HORIZONTAL)
            // Margins are given in dp and converted with DpUtils.dp2px, so the logo sits 112 dp
            // below the top and the SMS text 290 dp.
            logoParam.topMargin = DpUtils.dp2px(tvLogo.context, 112)
            tvLogo.layoutParams = logoParam
            tvLogo.setTextColor(ContextCompat.getColor(tvLogo.context, R.color.text_1e272e))
            tvLogo.textSize = 14f
            tvLogo.text = tvLogo.context.getString(R.string.app_name)

            // 自定义控件2
            val sms = TextView(context) // 文字控件
            val smsParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            smsParams.topMargin = DpUtils.dp2px(sms.context, 290)// 距离父容器上边
            smsParams.addRule(RelativeLayout.CENTER_HORIZONTAL)// 父控件水平居中
            val padding = DpUtils.dp2px(sms.context, 4)
            sms.setPadding(padding, padding, padding, padding)
            sms.layoutParams = smsParams
            sms.setTextColor(ContextCompat.getColor(sms.context, R.color.text_808e9b))
            sms.textSize = 12f
            sms.text = sms.context.getString(R.string.use_sms_code_login)

            // 自定义控件3 普通自定义view
            val contentView = LayoutInflater.from(context).inflate(R.layout.other_login_view, null)
            val contentViewParam = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            contentViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL)
            contentViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            // Anchored to the bottom with a 90 dp gap and 24 dp side margins, spanning the width
            // between them.
            contentViewParam.bottomMargin = DpUtils.dp2px(context, 90)
            contentViewParam.leftMargin = DpUtils.dp2px(context, 24f)
            contentViewParam.rightMargin = DpUtils.dp2px(context, 24f)
            contentView.layoutParams = contentViewParam
            val weixin = contentView.findViewById<ImageView>(R.id.iv_weixin)
            weixin.onClick {
                Analytics.instance.track("loginClick_wechat")
                // Agreement is required here; a policy that is only checked gets the agree-policy
                // toast instead.
                if (defaultStorage.isPolicyAgreed()) {
                    if (WechatShareHelper.isWechatInstalled()) {
                        OneKeyLoginActivity.onStart(context, 1)
                    } else {
                        ToastUtils.show(
                            context,
                            context.getString(R.string.install_wx),
                            Toast.LENGTH_SHORT
                        )
                    }
                } else {
                    ToastUtils.show(
                        context,
                        context.getString(R.string.user_agree_policy),
                        Toast.LENGTH_SHORT
                    )
                }
            }
            // 构造自定义控件样式
            return d_2.a_2()
                .d("")
                .d(context.getDrawable(R.mipmap.ic_launcher))
                .k(40).l(60).h(60).w(true)
                .z(ContextCompat.getColor(context, R.color.text_1e272e))
                .A(24).k(true)
                .x(156)
                .a(48).d(206)
                .c(context.getDrawable(R.drawable.login_view_bg))
                .e(ContextCompat.getColor(context, R.color.text_1e272e))
                .f(15).c(context.getString(R.string.onekey_login)).M(12)
                .a(
                    ContextCompat.getColor(context, R.color.text_808e9b),
                    ContextCompat.getColor(context, R.color.c_04a8ef)
                )
                .s(shouldShowPrivacy)
                .b(
                    context.getString(R.string.privacy_policy_smh_hidden),
                    "https://www.company.example/protocol/privacy-policy"
                )
                .d(
                    context.getString(R.string.user_service_policy_smh_hidden),
                    "https://www.company.example/protocol/terms-of-use"
                )
                .a(
                    context.getString(R.string.login_agree),
                    "、",
                    context.getString(R.string.str_and),
                    "、",
                    ""
                )
                .e(context.getString(R.string.user_agree_policy))
                .l(true)
                .K(24)
                .J(24)
                .a(tvLogo, false, false) { _, _ -> }
                .a(sms, false, false) { _, _ ->
                    dismissLoginPage()
                }
                .a(contentView, false, false, LoginPolicyListener(this))
                .a()
        }

    /**
     * The SDK result is logged and handed to preResult unchanged; the caller decides what to do
     * when the check fails.
     */
    fun preLoginCheck(preResult: (Boolean) -> Unit) {
        a_2.b().a { isCheckEnv: Boolean ->
            Logger.log(tag, "LOGIN_RESULT预取号 $isCheckEnv")
            preResult(isCheckEnv)
        }
    }

    fun setAuthEnabled(enabled: Boolean) {
        a_2.b().a(enabled)
    }

    fun startOneKeyLogin(function: (() -> Unit)? = null) {
        // The UI config is set before the page is opened by the last call below, so each login
        // uses freshly built views.
        a_2.b().a(uiConfig)
        a_2.b().a {
            Logger.log(tag, "OneKeyEvent 一键登陆页面被show了")
        }
        // Only the dismiss callback runs function, so a caller learns that the page closed but not
        // of an error, which is just logged.
        a_2.b().a(
            false,
            {
                Logger.log(tag, "OneKeyEvent 一键登陆页面被dismiss了")
                function?.invoke()
            },
            { message: String ->
                Logger.log(tag, "OneKeyEvent 一键登陆error =$message}")
            })
    }

    fun dismissLoginPage() {
        // Also reached from the SMS text's callback to close the page.
        a_2.b().a()
    }
}
