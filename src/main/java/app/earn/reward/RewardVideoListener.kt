package app.earn.reward

import android.view.View
import android.widget.Toast
import app.analytics.Analytics
import app.image2.DelayUtils
import app.image2.Logger
import app.image2.ToastUtils
import com.anythink.rewardvideo.api.ATRewardVideoListener
import g.b.c.c.b_2
import g.b.c.c.i_2
import team.opay.benefit.R
import team.opay.benefit.module.earn.EarnFragment

class RewardVideoListener(private val fragment: EarnFragment) :
    ATRewardVideoListener {

    override fun a() {
        Logger.log(fragment.TAG, "onRewardedVideoAdLoaded")
        // Callbacks can arrive after the fragment leaves the screen. These checks return early
        // before view!! is used below.
        if (!fragment.isAdded || fragment.isRemoving || fragment.isDetached) return

        val loadingLayout = fragment.view!!.findViewById<View>(R.id.loading_layout)
        // The ad plays automatically only while the loading layout is still visible, meaning the
        // user is waiting for it.
        if (loadingLayout?.visibility == View.VISIBLE) {
            fragment.dailyTaskVideoAd?.run {
                if (this.c()) {
                    this.a(fragment.activity)
                }
            }
        }
    }

    override fun a(errorCode: i_2) {
        if (!fragment.isAdded || fragment.isRemoving || fragment.isDetached) return

        val loadingLayout = fragment.view!!.findViewById<View>(R.id.loading_layout)
        if (loadingLayout?.visibility == View.VISIBLE) {
            fragment.view!!.findViewById<View>(R.id.loading_layout)?.visibility = View.GONE

            if ("xiaomi" == "huawei") {
                DelayUtils.runDelayed(callback = {})
            } else {
                ToastUtils.Toaster.show(
                    fragment.context,
                    "操作失败请重试",
                    Toast.LENGTH_SHORT
                )
            }
        }
        // This log runs only when the guard passed, even if loading was already hidden.
        Logger.log(fragment.TAG, "onRewardedVideoAdFailed error:${errorCode.f()}")
    }

    override fun a(errorCode: i_2, entity: b_2) {
        if (!fragment.isAdded || fragment.isRemoving || fragment.isDetached) return

        // Unlike a load failure, a play failure always hides loading and shows the toast, whether
        // or not loading was visible.
        fragment.view!!.findViewById<View>(R.id.loading_layout)?.visibility = View.GONE
        if ("xiaomi" == "huawei") {
            DelayUtils.runDelayed(callback = {})
        } else {
            ToastUtils.Toaster.show(
                fragment.context,
                "操作失败请重试",
                Toast.LENGTH_SHORT
            )
        }
        Logger.log(fragment.TAG, "onRewardedVideoAdPlayFailed error:${errorCode.f()}")
    }

    override fun a(entity: b_2) {
        // This runs without the attachment guard and touches only dailyTaskVideoAd, not the view.
        fragment.dailyTaskVideoAd?.d()
        Logger.log(fragment.TAG, "onRewardedVideoAdClosed:\n$entity")
    }

    override fun b(entity: b_2) {
        Logger.log(fragment.TAG, "onRewardedVideoAdPlayEnd:\n$entity")
    }

    override fun c(entity: b_2) {
        if (!fragment.isAdded || fragment.isRemoving || fragment.isDetached) return
        // The reward is delivered only while the fragment is attached. A reward arriving after
        // detach is dropped.
        fragment.earnViewModel.rewardEvent().postValue(Unit)
        Logger.log(fragment.TAG, "onReward:\n$entity")
    }

    override fun d(entity: b_2) {
        Logger.log(fragment.TAG, "onRewardedVideoAdPlayClicked:\n$entity")
        // The click is logged before the guard, but the analytics event is sent only while
        // attached.
        if (!fragment.isAdded || fragment.isRemoving || fragment.isDetached) return
        Analytics.tracker.logEventWithParams("adClick", ("ad_location" to "6"), ("ad_firm" to "${entity.l()}"))
    }

    override fun e(entity: b_2) {
        fragment.view!!.findViewById<View>(R.id.loading_layout)?.visibility = View.GONE
        Logger.log(fragment.TAG, "onRewardedVideoAdPlayStart:\n$entity")
        if (!fragment.isAdded || fragment.isRemoving || fragment.isDetached) return
        Analytics.tracker.logEventWithParams("adExposure", ("ad_location" to "6"), ("ad_firm" to "${entity.l()}"))
    }
}
