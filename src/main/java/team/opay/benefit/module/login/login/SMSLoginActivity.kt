/*
 * Runs a phone-number login screen: the user enters a number, requests an SMS code, then submits
 * number and code through LoginViewModel. Click handlers, the policy checkbox listener and the
 * observers all receive this activity, so its public methods (sendSmsCode, submitSmsLogin,
 * handleSendCodeResult, handleLoginResult, checkPolicyThen) are the entry points they can call
 * back into. The key type from the launching intent decides whether the policy checkbox and
 * other-login options are shown and whether the policy gate applies. onCreate sets up views, then
 * binds clicks, then registers observers.
 */
package team.opay.benefit.module.login.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.auth.AuthInfoManager
import app.auth.OneKeyLoginManager
import app.calendar.hide
import app.calendar.onClick
import app.calendar.show
import app.event.EventBus
import app.image2.Logger
import app.image2.ToastUtils
import app.analytics.Analytics
import app.url.DefaultStorage
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_sms_login.*
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity
import team.opay.benefit.bean.net.LoginRsp
import team.opay.benefit.module.h5.WebActivity
import team.opay.benefit.widget.SmsCodeView
import ui.login.support.LoadingStateObserver
import ui.login.support.LoginErrorObserver
import ui.login.support.LoginResultObserver
import ui.login.support.PolicyCheckListener
import ui.login.support.PolicyConfirmObserver
import ui.login.support.SMSLoginWeixinObserver
import ui.login.support.SendCodeObserver

class SMSLoginActivity : BaseActivity(R.layout.activity_sms_login) {

    @Inject lateinit var authInfoManager: AuthInfoManager

    @Inject lateinit var verificationManager: OneKeyLoginManager

    @Inject lateinit var defaultStorage: DefaultStorage

    @Inject lateinit var reporter: Analytics
    /**
     * Log tag used by hideSoftKeyboard.
     */
    val tag = SMSLoginActivity::class.java.simpleName

    /**
     * Read lazily from the launching intent; a missing extra yields TYPE_DEFAULT, which hides the
     * policy UI and skips the policy gate in checkPolicyThen.
     */
    private val keyType: Int by lazy {
        intent.getIntExtra(
            KEY_TYPE,
            TYPE_DEFAULT
        )
    }
    /**
     * Defaults to true when the extra is absent; only consulted once, in initView.
     */
    private val showKeyboard: Boolean by lazy {
        intent.getBooleanExtra(
            SHOW_KEYBOARD,
            true
        )
    }
    val viewModel: LoginViewModel by lazyViewModel()
    private val inputMethodManager: InputMethodManager by lazy {
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftKeyboard() {
        val focus = currentFocus
        // With no focused view there is no window token to hide from, so the call is skipped.
        if (focus != null && inputMethodManager.isActive) {
            Logger.log(tag, "hideSoftWindow")
            inputMethodManager.hideSoftInputFromWindow(
                focus.windowToken,
                0
            )
        }
    }

    private fun isDefaultType() = keyType == TYPE_DEFAULT

    /**
     * 发送验证码
     */
    fun sendSmsCode() {
        val phone = et_phone.text.toString().trim()
        // Validation failure shows its own toast and returns before the loading view is shown, so
        // no spinner is left visible.
        if (!isValidPhone(phone)) {
            return
        }
        hideSoftKeyboard()
        // Hidden again in handleSendCodeResult.
        sms_login_loading.show()
        viewModel.requestSmsCode(this, phone, "1")
    }

    private fun observeViewModel() {
        // Each observer is given this activity both as lifecycle owner and as its target.
        viewModel.sendCodeResult()
            .observe(this, SendCodeObserver(this))
        viewModel.loginResult()
            .observe(this, LoginResultObserver(this))
        viewModel.loginError()
            .observe(this, LoginErrorObserver(this))
        EventBus.get<String>("event_wx_auth_success")
            .observe(this, SMSLoginWeixinObserver(this))
        EventBus.get<Unit>("event_confirm_policy")
            .observe(this, PolicyConfirmObserver(this))
        viewModel.loadingState().observe(this, LoadingStateObserver(this))
    }

    /**
     * 登陆
     */
    fun submitSmsLogin() {
        val phone = et_phone.text.toString().trim()
        val code = et_sms_code.text.toString().trim()
        // The phone must be exactly PHONE_LENGTH characters after trimming, so a 10-character
        // number is rejected; the code only has to be non-empty.
        if (!isValidPhone(phone) || !isValidCode(code)) {
            return
        }
        hideSoftKeyboard()
        sms_login_loading.show()
        viewModel.smsLogin(this, phone, code)
    }

    private fun restorePolicyCheck() {
        // A stored agreement always checks the box; otherwise the last stored checked state is
        // restored.
        if (defaultStorage.isPolicyAgreed()) {
            cb_agree_policy.isChecked = true
        } else {
            cb_agree_policy.isChecked = defaultStorage.isPolicyChecked()
        }
    }

    private fun initView() {
        // Starts with the disabled look; handleSendCodeResult switches it to the enabled look
        // after a code is sent. Only colour and background change here.
        updateLoginButton(false)
        // In the default type the policy checkbox is hidden, which matches checkPolicyThen running
        // actions without checking it.
        if (isDefaultType()) {
            other_login_container.hide()
            privacy_container.hide()
        } else {
            restorePolicyCheck()
        }
        et_phone.requestFocus()
        if (showKeyboard) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
    }

    override fun getTitleResId(): Int {
        return -1
    }

    private fun onCancel() {
        // Stops the code countdown on sms_code_view when the activity is destroyed.
        sms_code_view.cancel()
    }

    private fun bindMotionEvent() {
        sms_code_view.onClick(SmsCodeClickHandler(this))
        tv_sms_login.onClick(LoginClickHandler(this))
        iv_weixin.onClick(WeixinClickHandler(this))
        tv_privacy_policy.onClick {
            WebActivity.LAUNCHER.start(
                this,
                "https://www.company.example/protocol/privacy-policy"
            )
        }
        tv_service_policy.onClick {
            WebActivity.LAUNCHER.start(
                this,
                "https://www.company.example/protocol/terms-of-use"
            )
        }
        cb_agree_policy.setOnCheckedChangeListener(PolicyCheckListener(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLightStatusBar(true)
        // initView runs before bindMotionEvent, so restoring the checkbox state happens before
        // PolicyCheckListener is attached and does not trigger it.
        initView()
        bindMotionEvent()
        observeViewModel()
        reporter.track("s_login_show", "login_type" to 2)
    }

    override fun onDestroy() {
        super.onDestroy()
        onCancel()
    }

    override fun onPause() {
        super.onPause()
        // Keeps the keyboard from staying open when another screen comes to the front.
        hideSoftKeyboard()
    }

    private fun isValidCode(code: String): Boolean {
        if (code.isEmpty()) {
            ToastUtils.show(this, R.string.sms_login_code_error, Toast.LENGTH_SHORT)
            return false
        }
        return true
    }

    /**
     * On failure the countdown is not started and the login button keeps its disabled look.
     */
    fun handleSendCodeResult(success: Boolean) {
        sms_login_loading.hide()
        if (!success) {
            ToastUtils.show(this, "网络请求错误", Toast.LENGTH_SHORT)
            return
        }
        sms_code_view.startCountDown()
        updateLoginButton(true)
    }

    private fun updateLoginButton(enable: Boolean) {
        if (enable) {
            tv_sms_login.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.text_1e272e
                )
            )
            tv_sms_login.setBackgroundResource(R.drawable.login_view_bg)
        } else {
            tv_sms_login.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.text_991e272e
                )
            )
            tv_sms_login.setBackgroundResource(R.drawable.login_view_disable_bg)
        }
    }

    fun handleLoginResult(rsp: LoginRsp) {
        // A null token is passed on as an empty string.
        authInfoManager.onLoginSuccess(rsp.token ?: "", rsp.userInfo)
        authInfoManager.openBindOrMain(this)
        sms_login_loading.hide()
        finish()
        // Only the default type also dismisses the verification manager's login page, after this
        // activity has finished.
        if (isDefaultType()) {
            verificationManager.dismissLoginPage()
        }
    }

    private fun isValidPhone(phone: String): Boolean {
        // Checks length only, not whether the characters are digits.
        if (phone.length != PHONE_LENGTH) {
            ToastUtils.show(this, R.string.sms_login_phone_invalid, Toast.LENGTH_SHORT)
            return false
        }
        return true
    }

    /**
     * Runs the action immediately in the default type; otherwise only when the policy box is
     * checked, else hides the keyboard and shows a toast.
     */
    fun checkPolicyThen(function: () -> Unit) {
        if (isDefaultType()) {
            function()
            return
        }
        if (cb_agree_policy.isChecked) {
            function()
        } else {
            hideSoftKeyboard()
            ToastUtils.show(this, R.string.agree_protocol, Toast.LENGTH_SHORT)
        }
    }

    companion object {
        const val PHONE_LENGTH = 11
        const val KEY_TYPE = "key_type"
        const val SHOW_KEYBOARD = "show_keyboard"
        const val TYPE_DEFAULT = 0
        const val TYPE_OTHER = 1

        /**
         * JvmOverloads gives Java callers overloads for the default arguments.
         */
        @JvmStatic @JvmOverloads
        fun start(context: Context, keyType: Int = TYPE_DEFAULT, showKeyboard: Boolean = true) {
            Intent(context, SMSLoginActivity::class.java).apply {
                putExtra(KEY_TYPE, keyType)
                putExtra(SHOW_KEYBOARD, showKeyboard)
                // The default type is launched in a new task, so it can be started from a
                // non-activity context; other types stay in the caller's task.
                if (keyType == TYPE_DEFAULT) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(this)
            }
        }
    }
}
