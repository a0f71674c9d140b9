/*
 * Shows the account-cancellation agreement in a web view and runs the close-account flow. Tapping
 * the close button opens CloseAccountDialog, whose confirmation calls checkAccountStatus. With no
 * usable token, that call ends the flow at once; otherwise it shows the loading view, disables the
 * button and observes the view model's account status through CloseAccountObserver.
 * onAccountClosed ends both login sessions. setCloseButtonState and startCountdown are public, so
 * other classes can drive the button.
 */
package team.opay.benefit.module.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.alibclogin.AlibcLogin
import com.google.android.material.button.MaterialButton
import javax.inject.Inject
import team.opay.benefit.BenefitApplication
import team.opay.benefit.R
import app.auth.AuthInfoManager
import team.opay.benefit.base.BaseActivity
import app.calendar.hide
import app.calendar.onClick
import app.calendar.show
import app.analytics.Analytics
import app.image2.ToastUtils
import team.opay.benefit.widget.FixedWebView

@SuppressLint("SetJavaScriptEnabled")
class CloseAccountActivity : BaseActivity(R.layout.activity_close_account), CloseAccountDialog.OnCloseAccountListener {

  @Inject
  lateinit var authInfoManager: AuthInfoManager

  @Inject
  lateinit var reporter: Analytics

  private val viewModel by lazyViewModel<MineViewModel>()

  /**
   * Set once by startCountdown and never reset here, so one activity instance starts at most one
   * countdown timer.
   */
  private var countdownStarted = false


  /**
   * An enabled button takes the c_ffc34d tint and a disabled one the c_d2dae2 tint; called with no
   * argument, it disables the button. The safe call does nothing if the layout lacks the button.
   */
  fun setCloseButtonState(enabled: Boolean = false) {
    findViewById<MaterialButton>(R.id.btn_close_account)?.run {
      isEnabled = enabled
      backgroundTintList = ContextCompat.getColorStateList(
        context, if (enabled) R.color.c_ffc34d else R.color.c_d2dae2
      )
    }
  }

  private fun checkAccountStatus() {
    val token = authInfoManager.getToken()
    // A null or empty token, or the "UN_REGISTER_USER" value, means there is no registered account
    // to query, so the flow finishes as if the close had succeeded.
    if (token.isNullOrEmpty() || authInfoManager.getToken() == "UN_REGISTER_USER") {
      onAccountClosed()
      return
    }

    findViewById<View>(R.id.loading)?.let { it.show() }
    setCloseButtonState(enabled = false)
    // A new observer, bound to this activity's lifecycle, is registered on every confirmation.
    viewModel.accountStatus.observe(this, CloseAccountObserver(this))
  }

  fun onAccountClosed() {
    ToastUtils.show(this, "账号注销成功", Toast.LENGTH_SHORT)
    // Clears the AlibcLogin session and the app's own auth, then calls ensureLoggedIn with an
    // empty block; the login-show event is tracked only after privacy consent.
    AlibcLogin.getInstance().logout(AlibcLogoutCallback())
    authInfoManager.logout()
    authInfoManager.ensureLoggedIn(this) {}
    if (BenefitApplication.instance.isPrivacyAgreed) {
      reporter.track("s_login_show", "login_type" to 1)
    }
  }

  fun startCountdown() {
    if (countdownStarted) return
    countdownStarted = true
    findViewById<MaterialButton?>(R.id.btn_close_account)?.let { it.isEnabled = false }
    // 10_000 ms in total at 1_000 ms intervals gives ten one-second ticks.
    CloseAccountCountdownTimer(this, totalTime = 10_000L, interval = 1_000L).start()
  }

  override fun onCloseAccountConfirmed() {
    checkAccountStatus()
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setLightStatusBar(true)
    findViewById<View>(R.id.loading)?.let { it.hide() }

    findViewById<FixedWebView?>(R.id.web_view)?.let { webView ->
      with(webView.settings) {
        javaScriptEnabled = true
        setSupportMultipleWindows(false)
        javaScriptCanOpenWindowsAutomatically = false
        useWideViewPort = true
        loadWithOverviewMode = true
        setSupportZoom(false)
        builtInZoomControls = false
        displayZoomControls = true

        loadsImagesAutomatically = true
        blockNetworkImage = false
        blockNetworkLoads = false

        allowContentAccess = true
        allowFileAccess = true
        allowFileAccessFromFileURLs = false
        allowUniversalAccessFromFileURLs = false

        domStorageEnabled = true
        databaseEnabled = true
        setAppCacheEnabled(true)
        cacheMode = WebSettings.LOAD_DEFAULT

        defaultTextEncodingName = "UTF-8"
      }
      webView.webChromeClient = ProtocolWebChromeClient(this)
      webView.webViewClient = ProtocolWebViewClient()

      webView.loadUrl("https://www.app-host.example/protocol/account-cancellation")
    }
    findViewById<MaterialButton?>(R.id.btn_close_account)?.let {
      // The button only opens the confirm dialog; the close starts when the dialog calls
      // onCloseAccountConfirmed.
      it.onClick { CloseAccountDialog().show(supportFragmentManager, "closeAccountDialog") }
    }
  }

  override fun getTabIndex(): Int = -1

  companion object {

    /**
     * A null context is ignored and nothing starts.
     */
    fun start(context: Context?) {
      context?.startActivity(Intent(context, CloseAccountActivity::class.java))
    }
  }


}
