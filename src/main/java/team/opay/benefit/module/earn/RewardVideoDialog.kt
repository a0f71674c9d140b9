package team.opay.benefit.module.earn

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.base.core.data.Resource
import app.calendar.hide
import app.calendar.onClick
import app.calendar.show
import app.image2.ToastUtils
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import team.opay.benefit.R
import team.opay.benefit.base.BaseDialogFragment
import team.opay.benefit.bean.net.CoinRewardRsp

/**
 * A dialog of the earn page that offers a reward video: its watch button shows loading_layout and
 * loads the video (or shows it when ready); the listener shows it once loaded.
 */
abstract class RewardVideoDialog : BaseDialogFragment() {

    @JvmField
    val TAG: String = javaClass.simpleName

    @JvmField
    var rewardVideoAd: ATRewardVideoAd? = null

    protected val earnViewModel: EarnViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory).get(EarnViewModel::class.java)
    }

    protected abstract val placementId: String

    protected abstract fun createAdListener(): ATRewardVideoListener

    override fun initView() {
        rewardVideoAd = ATRewardVideoAd(requireActivity(), placementId).apply {
            setAdListener(createAdListener())
        }
        val root = requireView()
        root.findViewById<View>(R.id.tv_watch_video).onClick { watchVideo() }
        root.findViewById<View>(R.id.tv_close).onClick { dismiss() }
    }

    private fun watchVideo() {
        view?.findViewById<View>(R.id.loading_layout).show()
        val ad = rewardVideoAd ?: return
        if (ad.isAdReady) {
            ad.show(activity)
        } else {
            ad.load()
        }
    }

    /** Shows the coins a request gave (and hides the offers), or its failure as a toast. */
    protected fun showReward(result: Resource<CoinRewardRsp>) {
        val root = view ?: return
        if (result.isSuccess) {
            val text = getString(R.string.earn_reward_result, (result.data?.reward ?: 0).toString())
            root.findViewById<TextView>(R.id.tv_reward_result).text = text
            root.findViewById<View>(R.id.tv_watch_video).hide()
            root.findViewById<View>(R.id.tv_collect_direct).hide()
            ToastUtils.show(context, text)
        } else {
            ToastUtils.show(context, result.message ?: getString(R.string.earn_load_failed))
        }
    }
}
