/*
 * Builds the settings screen: links to the agreements, logout, close account, the lock screen and
 * a hidden developer entry, plus a LoginViewModel whose loading and error streams are observed.
 * Logout splits on the token. With no real session, only performLogout runs locally. Otherwise the
 * loading view is shown and the view model's logout is called. The developer row follows the
 * stored flag, and five quick taps on the version row can turn that flag on.
 */
package team.opay.benefit.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import javax.inject.Inject
import team.opay.benefit.BenefitApplication
import team.opay.benefit.R
import app.auth.AuthInfoManager
import team.opay.benefit.auth.AuthStateStore
import team.opay.benefit.base.BaseActivity
import app.calendar.hide
import app.calendar.onClick
import app.calendar.setVisible
import app.calendar.show
import team.opay.benefit.module.development.DevelopmentActivity
import team.opay.benefit.module.h5.WebActivity
import team.opay.benefit.module.login.login.LoginViewModel
import app.analytics.Analytics
import app.ui.setting.SettingLoadingObserver
import app.url.DefaultStorage

class SettingActivity : BaseActivity(R.layout.activity_setting) {

  @Inject
  lateinit var authInfoManager: AuthInfoManager

  @Inject
  lateinit var defaultStorage: DefaultStorage

  @Inject
  lateinit var reporter: Analytics

  /**
   * Starts at 0, so the first tap always falls outside the window and sets tapCount to 1.
   */
  private var lastTapTime: Long = 0L
  var tapCount: Int = 0
  private val viewModel by lazyViewModel<LoginViewModel>()


  /**
   * Local logout only; the block passed to ensureLoggedIn hides the loading view and clears
   * AuthStateStore.
   */
  fun performLogout() {
    authInfoManager.logout()
    authInfoManager.ensureLoggedIn(this) {
      findViewById<View>(R.id.setting_loading).hide()
      AuthStateStore.instance.clear()
    }
    // The login-show event is reported only after the privacy terms are agreed.
    if (BenefitApplication.instance.isPrivacyAgreed) {
      reporter.track("s_login_show", "login_type" to 1)
    }
  }

  private fun setDevelopmentInfo() {
    // Visibility follows the stored developer-mode flag each time the screen is built;
    // onVersionTapped can reveal the row later without a rebuild.
    if (defaultStorage.isDeveloperMode()) {
      findViewById<TextView>(R.id.goto_dev).visibility = View.VISIBLE
    } else {
      findViewById<TextView>(R.id.goto_dev).visibility = View.GONE
    }
    findViewById<TextView>(R.id.goto_dev)?.apply {
      onClick { DevelopmentActivity.start(this@SettingActivity) }
    }
    findViewById<TextView>(R.id.tv_versions)?.apply {
      onClick { onVersionTapped() }
    }
  }

  /** Five quick taps on the version row switch developer mode on. */
  private fun onVersionTapped() {
    val now = System.currentTimeMillis()
    // Taps at most 2_000 ms apart keep counting. Taps at 0, 1500, 3000, 4200 and 5900 ms give
    // counts 1 to 5 and turn developer mode on, while a 2001 ms gap resets the count to 1.
    tapCount = if (now - lastTapTime <= 2_000L) tapCount + 1 else 1
    lastTapTime = now
    // Once developer mode is on, later taps still count but change nothing.
    if (tapCount >= 5 && !defaultStorage.isDeveloperMode()) {
      defaultStorage.setDeveloperMode(true)
      findViewById<TextView>(R.id.goto_dev).visibility = View.VISIBLE
    }
  }

  private fun observeViewModel() {
    // Both observers receive this activity and are tied to its lifecycle.
    viewModel.loading.observe(this, SettingLoadingObserver(this))
    viewModel.error.observe(this, SettingErrorObserver(this))
  }

  private fun bindClickListeners() {
    setDevelopmentInfo()
    findViewById<TextView?>(R.id.tv_protocol)?.let { tv ->
      tv.onClick {
        WebActivity.start(
          this,
          "https://www.app-host.example/protocol/terms-of-use"
        )
      }
    }

    findViewById<TextView?>(R.id.tv_privacy)?.let { tv ->
      tv.onClick {
        WebActivity.start(
          this,
          "https://www.app-host.example/protocol/privacy-policy"
        )
      }
    }

    findViewById<TextView?>(R.id.tv_logout)?.let { tv ->
      tv.onClick {
        val token = authInfoManager.getToken()
        // Same rule as close account: with no token or the "UN_REGISTER_USER" value there is no
        // server session, so only local logout runs.
        if (token.isNullOrEmpty() || authInfoManager.getToken() == "UN_REGISTER_USER") {
          performLogout()
        } else {
          findViewById<View>(R.id.setting_loading).show()
          viewModel.logout(this@SettingActivity)
        }
      }
    }

    findViewById<TextView?>(R.id.tv_close_account)?.let { tv ->
      tv.onClick {
        CloseAccountActivity.start(this)
      }
    }

    findViewById<TextView?>(R.id.tv_close_screen)?.let { tv ->
      if (defaultStorage.isLockScreenEnabled()) {
        tv.visibility = View.VISIBLE
      } else {
        tv.visibility = View.GONE
      }
    }

    findViewById<TextView?>(R.id.tv_close_screen)?.let { tv ->
      tv.onClick {
        LockScreenActivity.start(this)
      }
    }

    findViewById<TextView?>(R.id.tv_versions)?.let { tv ->
      tv.text = "版本号 V1.0.2"
    }
    // Rows in group_login show only while a token is present.
    findViewById<Group?>(R.id.group_login)?.setVisible(authInfoManager.hasToken())
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setLightStatusBar(true)
    bindClickListeners()
    observeViewModel()

  }

  override fun getTabIndex(): Int = -1

  companion object {
    fun start(context: Context?) {
      context?.startActivity(Intent(context, SettingActivity::class.java))
    }

  }

}
