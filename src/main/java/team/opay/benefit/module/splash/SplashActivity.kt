package team.opay.benefit.module.splash

import android.os.Bundle
import app.calendar.showPrivacyPolicyDialog
import team.opay.benefit.BenefitApplication
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity
import team.opay.benefit.module.MainActivity

/**
 * The launcher. Starts the splash config observation; on first start asks for privacy consent
 * (agree → stored, main screen; disagree → the app closes), later starts go straight to the main
 * screen.
 */
class SplashActivity : BaseActivity(R.layout.activity_splash) {

    private val viewModel by lazyViewModel<SplashViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.observeConfig()
        if (BenefitApplication.instance.isPrivacyAgreed) {
            openMain()
        } else {
            showPrivacyPolicyDialog(negativeClick = { finish() }, positiveClick = {
                BenefitApplication.instance.isPrivacyAgreed = true
                openMain()
            })
        }
    }

    private fun openMain() {
        MainActivity.start(this)
        finish()
    }
}
