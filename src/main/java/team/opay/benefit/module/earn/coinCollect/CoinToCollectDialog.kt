package team.opay.benefit.module.earn.coinCollect

import android.view.View
import androidx.lifecycle.Observer
import app.calendar.onClick
import coin.collect.ad.CoinRewardAdListener
import com.anythink.rewardvideo.api.ATRewardVideoListener
import team.opay.benefit.R
import team.opay.benefit.module.earn.RewardVideoDialog

/** The coins waiting to be collected: plainly, or doubled after a reward video (ad location 8). */
class CoinToCollectDialog : RewardVideoDialog() {

    /** Set by the listener once the video has rewarded; the close then collects doubled. */
    @JvmField
    var isLoadAdSuccess = false

    override val placementId = "PLACEMENT_ID_COIN_COLLECT"

    override fun getLayoutRes(): Int = R.layout.dialog_coin_to_collect

    override fun createAdListener(): ATRewardVideoListener = CoinRewardAdListener(this)

    override fun initView() {
        super.initView()
        requireView().findViewById<View>(R.id.tv_collect_direct).onClick { resolveCollectCoin(false) }
    }

    fun resolveCollectCoin(doubled: Boolean) {
        isLoadAdSuccess = false
        if (view == null) return
        earnViewModel.collectCoin(doubled).observe(viewLifecycleOwner, Observer { showReward(it) })
    }
}
