package team.opay.benefit.module.earn

import androidx.lifecycle.Observer
import app.earn.reward.UnSignInRewardListener
import com.anythink.rewardvideo.api.ATRewardVideoListener
import team.opay.benefit.R

/** Offered for a past day that was not signed: a reward video for its coins (ad location 4). */
class UnSignInDialog : RewardVideoDialog() {

    override val placementId = "PLACEMENT_ID_UN_SIGN_IN"

    override fun getLayoutRes(): Int = R.layout.dialog_un_sign_in

    override fun createAdListener(): ATRewardVideoListener = UnSignInRewardListener(this)

    /** Asks the server for the video's reward and shows it. */
    fun advertReward() {
        if (view == null) return
        earnViewModel.grantReward(AD_LOCATION).observe(viewLifecycleOwner, Observer { showReward(it) })
    }

    companion object {
        const val AD_LOCATION = "4"
    }
}
