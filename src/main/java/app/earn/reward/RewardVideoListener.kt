/*
 * Forwards rewarded-video ad events to an EarnFragment: a finished load is shown at once only
 * while the fragment's loading layout is visible, failures hide that layout and toast a retry
 * message, a reward posts to the view model, and closing the ad loads the next one. Most callbacks
 * first return when the fragment is no longer added, is being removed or is detached, since they
 * touch its view.
 */
package app.earn.reward

import android.view.View
import android.widget.Toast
import app.analytics.Analytics
import app.image2.DelayUtils
import app.image2.Logger
import app.image2.ToastUtils
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import team.opay.benefit.R
import team.opay.benefit.module.earn.EarnFragment

class RewardVideoListener(private val fragment: EarnFragment) :
    ATRewardVideoListener {

    override fun onRewardedVideoAdLoaded() {
        Logger.log(fragment.TAG, "onRewardedVideoAdLoaded")
        if (!fragment.isAdded || fragment.isRemoving || fragment.isDetached) return

        val loadingLayout = fragment.view!!.findViewById<View>(R.id.loading_layout)
        // The visible loading layout marks a pending request; a load finishing without it, such as
        // the reload started on close, just stays ready for later.
        if (loadingLayout?.visibility == View.VISIBLE) {
            fragment.dailyTaskVideoAd?.run {
                if (this.isAdReady) {
                    this.show(fragment.activity)
                }
            }
        }
    }

    override fun onRewardedVideoAdFailed(errorCode: AdError) {
        if (!fragment.isAdded || fragment.isRemoving || fragment.isDetached) return

        val loadingLayout = fragment.view!!.findViewById<View>(R.id.loading_layout)
        if (loadingLayout?.visibility == View.VISIBLE) {
            fragment.view!!.findViewById<View>(R.id.loading_layout)?.visibility = View.GONE

            if ("xiaomi" == "huawei") {
                DelayUtils.postDelayed(action = {})
            } else {
                ToastUtils.show(
                    fragment.context,
                    "操作失败请重试",
                    Toast.LENGTH_SHORT
                )
            }
        }
        // Logged whenever the fragment is still attached, even if no request was pending.
        Logger.log(fragment.TAG, "onRewardedVideoAdFailed error:${errorCode.fullErrorInfo}")
    }

    override fun onRewardedVideoAdPlayFailed(errorCode: AdError, entity: ATAdInfo) {
        if (!fragment.isAdded || fragment.isRemoving || fragment.isDetached) return

        // Hidden unconditionally here, unlike the load failure, which acts only when the layout is
        // visible.
        fragment.view!!.findViewById<View>(R.id.loading_layout)?.visibility = View.GONE
        if ("xiaomi" == "huawei") {
            DelayUtils.postDelayed(action = {})
        } else {
            ToastUtils.show(
                fragment.context,
                "操作失败请重试",
                Toast.LENGTH_SHORT
            )
        }
        Logger.log(fragment.TAG, "onRewardedVideoAdPlayFailed error:${errorCode.fullErrorInfo}")
    }

    override fun onRewardedVideoAdClosed(entity: ATAdInfo) {
        // Runs without the attach guard, so the next ad starts loading even after the fragment has
        // gone.
        fragment.dailyTaskVideoAd?.load()
        Logger.log(fragment.TAG, "onRewardedVideoAdClosed:\n$entity")
    }

    override fun onRewardedVideoAdPlayEnd(entity: ATAdInfo) {
        Logger.log(fragment.TAG, "onRewardedVideoAdPlayEnd:\n$entity")
    }

    override fun onReward(entity: ATAdInfo) {
        if (!fragment.isAdded || fragment.isRemoving || fragment.isDetached) return
        // The event carries no data; entity is only logged.
        fragment.earnViewModel.rewardEvent().postValue(Unit)
        Logger.log(fragment.TAG, "onReward:\n$entity")
    }

    override fun onRewardedVideoAdPlayClicked(entity: ATAdInfo) {
        Logger.log(fragment.TAG, "onRewardedVideoAdPlayClicked:\n$entity")
        if (!fragment.isAdded || fragment.isRemoving || fragment.isDetached) return
        Analytics.instance.track("adClick", ("ad_location" to "6"), ("ad_firm" to "${entity.networkFirmId}"))
    }

    override fun onRewardedVideoAdPlayStart(entity: ATAdInfo) {
        // The loading layout is hidden through safe calls before the guard, while exposure
        // tracking waits for it.
        fragment.view?.findViewById<View>(R.id.loading_layout)?.visibility = View.GONE
        Logger.log(fragment.TAG, "onRewardedVideoAdPlayStart:\n$entity")
        if (!fragment.isAdded || fragment.isRemoving || fragment.isDetached) return
        Analytics.instance.track("adExposure", ("ad_location" to "6"), ("ad_firm" to "${entity.networkFirmId}"))
    }
}
