package app.client.core.feature.ad

import androidx.lifecycle.Observer
import team.opay.benefit.module.splash.SplashViewModel

/**
 * Applies the server's splash config to the view model: the "xiaomi" entry is parsed into
 * splashConfig, and the splash is shown only when such an entry exists and its version rule allows
 * this build.
 */
class SplashConfigObserver(private val viewModel: SplashViewModel) : Observer<String?> {

    override fun onChanged(config: String?) {
        viewModel.parseSplashConfig(config)
        val show = viewModel.splashConfig != null && viewModel.isXiaomiVersionAllowed(config)
        viewModel.visible.set(show)
        viewModel.splashState.value = show
    }
}
