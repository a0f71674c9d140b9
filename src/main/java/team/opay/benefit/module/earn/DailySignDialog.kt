package team.opay.benefit.module.earn

import androidx.lifecycle.Observer
import app.earn.reward.DailySignRewardListener
import com.anythink.rewardvideo.api.ATRewardVideoListener
import team.opay.benefit.R

/** Offered once today is signed: a reward video for extra coins (ad location 3). */
class DailySignDialog : RewardVideoDialog() {

    override val placementId = "PLACEMENT_ID_DAILY_SIGN"

    override fun getLayoutRes(): Int = R.layout.dialog_daily_sign

    override fun createAdListener(): ATRewardVideoListener = DailySignRewardListener(this)

    /** Asks the server for the video's extra reward and shows it. */
    fun advertReward() {
        if (view == null) return
        earnViewModel.grantReward(AD_LOCATION).observe(viewLifecycleOwner, Observer { showReward(it) })
    }

    companion object {
        const val AD_LOCATION = "3"
    }
}
