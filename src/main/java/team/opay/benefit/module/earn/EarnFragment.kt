/*
 * Earn page fragment. It shows the coins and the seven-day sign plan from EarnViewModel, which it
 * shares with its dialogs through the activity's ViewModelProvider. Tapping the daily task loads
 * or shows a reward video. The view model's reward event then asks the server for the ad reward,
 * and a repeating handler loop counts the shown coin amount up to the new total. Signing, missed
 * past days and coin collection open dialogs in the child fragment manager.
 */
package team.opay.benefit.module.earn

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.calendar.hide
import app.calendar.onClick
import app.calendar.show
import app.earn.reward.CoinIncreaseTask
import app.earn.reward.RewardVideoListener
import app.image2.ToastUtils
import com.anythink.rewardvideo.api.ATRewardVideoAd
import javax.inject.Inject
import team.opay.benefit.BenefitApplication
import team.opay.benefit.R
import team.opay.benefit.bean.net.EarnInfoRsp
import team.opay.benefit.dagger.ViewModelFactory
import team.opay.benefit.module.earn.coinCollect.CoinToCollectDialog
import team.opay.benefit.widget.DailySignView

/**
 * The earn page: the user's coins, the week's sign plan, the daily task's reward video (its coins
 * counted up on screen) and the sign, missed-day and coin-collect dialogs.
 */
class EarnFragment : Fragment(R.layout.fragment_earn) {

    @JvmField
    val TAG = "EarnFragment"

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Scoped to the activity, so dialogs that ask the same activity for EarnViewModel share this
     * instance. It is lazy because viewModelFactory is only set in onAttach.
     */
    val earnViewModel: EarnViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory).get(EarnViewModel::class.java)
    }

    /**
     * Created anew in each onViewCreated, with a listener that holds this fragment.
     */
    var dailyTaskVideoAd: ATRewardVideoAd? = null

    /** The coins shown by tv_get_coin_amount; CoinIncreaseTask counts it up. */
    @JvmField
    var receivedCoin = 0

    /**
     * Uses the main looper, so the coin loop runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The loop currently posted. A running loop that no longer matches this stops rescheduling
     * itself.
     */
    private var increaseTask: Runnable? = null
    private var signViews: List<DailySignView> = emptyList()
    private var earnInfo: EarnInfoRsp? = null

    override fun onAttach(context: Context) {
        // Injected before super.onAttach, so viewModelFactory is set before any later code reads
        // earnViewModel.
        BenefitApplication.instance.graph.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Index i holds sign_day_(i+1), so a server day number maps to index minus one.
        signViews = SIGN_DAY_IDS.map { view.findViewById<DailySignView>(it) }
        view.findViewById<TextView>(R.id.tv_get_coin_amount).text = "+$receivedCoin"
        dailyTaskVideoAd = ATRewardVideoAd(requireActivity(), PLACEMENT_DAILY_TASK).apply {
            setAdListener(RewardVideoListener(this@EarnFragment))
        }

        view.findViewById<View>(R.id.tv_daily_task).onClick { watchDailyTaskVideo() }
        view.findViewById<View>(R.id.tv_sign_in).onClick { signIn() }
        view.findViewById<View>(R.id.tv_collect_coin).onClick {
            val dialog = CoinToCollectDialog()
            dialog.show(childFragmentManager, dialog.TAG)
        }
        // Day views are numbered from 1, matching point.index.
        signViews.forEachIndexed { i, dayView -> dayView.onClick { openMissedDay(i + 1) } }

        earnViewModel.coins.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(R.id.tv_my_coins).text = getString(R.string.earn_my_coins, it.toString())
        })
        earnViewModel.earnInfo.observe(viewLifecycleOwner, Observer { showEarnInfo(it) })
        earnViewModel.rewardEvent().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Consumed once, so a new view does not grant the same reward again.
                earnViewModel.rewardEvent().value = null
                grantDailyTaskReward()
            }
        })
        // Loads after the observers are attached; the result arrives through earnInfo.
        earnViewModel.loadEarnInfo()
    }

    override fun onDestroyView() {
        stopIncreaseTask()
        super.onDestroyView()
    }

    private fun showEarnInfo(info: EarnInfoRsp?) {
        // EarnViewModel posts null after a failed load.
        if (info == null) {
            ToastUtils.show(context, R.string.earn_load_failed)
            return
        }
        earnInfo = info
        // A point with a missing index maps to -1, and getOrNull skips it along with indexes
        // outside 1..7. For example, index 3 updates signViews[2].
        val today = info.todayIndex ?: 0
        info.points?.forEach { point ->
            val dayView = signViews.getOrNull((point.index ?: 0) - 1) ?: return@forEach
            dayView.setSignData(today, point)
            // Only the point equal to todayIndex gets current-day data; a missing todayIndex
            // becomes 0 and matches no point.
            if (point.index == today) {
                dayView.setCurrentSignData(point, info.newUser == true)
            }
        }
    }

    private fun watchDailyTaskVideo() {
        view?.findViewById<View>(R.id.loading_layout).show()
        val ad = dailyTaskVideoAd ?: return
        // A ready ad is shown at once; otherwise this only starts a load.
        if (ad.isAdReady) {
            ad.show(activity)
        } else {
            ad.load()
        }
    }

    private fun grantDailyTaskReward() {
        earnViewModel.grantReward(AD_LOCATION_DAILY_TASK).observe(viewLifecycleOwner, Observer {
            if (it.isSuccess) {
                // Counts up from the shown amount. For example, receivedCoin 20 and reward 30 give
                // a target of 50. A zero or missing reward gives a target equal to receivedCoin,
                // so nothing runs.
                startIncreaseTask(receivedCoin + (it.data?.reward ?: 0))
            } else {
                ToastUtils.show(context, it.message ?: getString(R.string.earn_load_failed))
            }
        })
    }

    /** Signs today once; a signed day offers the extra reward of DailySignDialog. */
    private fun signIn() {
        val info = earnInfo
        // Today's point is the one whose index equals todayIndex. No info or no match counts as
        // unsigned.
        val today = info?.points?.firstOrNull { it.index == info.todayIndex }
        if (today?.hasSigned == true) {
            // Already signed, so no new sign request is sent; only the extra-reward offer opens.
            showDialog(DailySignDialog())
            return
        }
        earnViewModel.grantReward(LOCATION_SIGN).observe(viewLifecycleOwner, Observer {
            if (it.isSuccess) {
                // Reloads so the plan shows today as signed.
                earnViewModel.loadEarnInfo()
                showDialog(DailySignDialog())
            } else {
                ToastUtils.show(context, it.message ?: getString(R.string.earn_load_failed))
            }
        })
    }

    /** A past day that was not signed offers the reward of UnSignInDialog. */
    private fun openMissedDay(day: Int) {
        val info = earnInfo ?: return
        val point = info.points?.firstOrNull { it.index == day } ?: return
        // Only days before today that are not signed open the dialog. Today, future days and
        // signed days do nothing.
        if (day < (info.todayIndex ?: 0) && point.hasSigned != true) {
            showDialog(UnSignInDialog())
        }
    }

    private fun showDialog(dialog: RewardVideoDialog) {
        dialog.show(childFragmentManager, dialog.TAG)
    }

    private fun startIncreaseTask(targetCoin: Int) {
        // Stops any earlier loop first so only one count-up runs.
        stopIncreaseTask()
        // Nothing to count when the target is not above the shown amount.
        if (targetCoin <= receivedCoin) {
            return
        }
        view?.findViewById<View>(R.id.tv_get_coin_prompt).show()
        view?.findViewById<View>(R.id.iv_gesture).hide()
        // Receives this fragment; its run is called once per tick.
        val task = CoinIncreaseTask(targetCoin, this)
        val loop = object : Runnable {
            override fun run() {
                task.run()
                // Reschedules only while this loop is still the current one, so stopIncreaseTask
                // or a new count-up ends it even during a tick.
                if (increaseTask === this) {
                    handler.postDelayed(this, INCREASE_INTERVAL_MS)
                }
            }
        }
        increaseTask = loop
        // The first tick runs at once, and later ticks every INCREASE_INTERVAL_MS (100 ms).
        handler.post(loop)
    }

    /**
     * Also called from onDestroyView, so no tick runs after the view is gone.
     */
    fun stopIncreaseTask() {
        increaseTask?.let { handler.removeCallbacks(it) }
        increaseTask = null
    }

    /** Points at the daily task again once its coins are counted. */
    fun startGestureAnim() {
        val gesture = view?.findViewById<View>(R.id.iv_gesture) ?: return
        gesture.show()
        // Scales between 100% and 120% around the view's center.
        val animation = ScaleAnimation(
            1f, 1.2f, 1f, 1.2f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 400
        animation.repeatMode = Animation.REVERSE
        // Each pass takes 400 ms. One run plus three reversed repeats makes four passes (grow,
        // shrink, grow, shrink), ending at normal size.
        animation.repeatCount = 3
        gesture.startAnimation(animation)
    }

    companion object {
        const val PLACEMENT_DAILY_TASK = "PLACEMENT_ID_DAILY_TASK"
        const val AD_LOCATION_DAILY_TASK = "6"
        const val LOCATION_SIGN = "sign"
        private const val INCREASE_INTERVAL_MS = 100L
        private val SIGN_DAY_IDS = listOf(
            R.id.sign_day_1, R.id.sign_day_2, R.id.sign_day_3, R.id.sign_day_4,
            R.id.sign_day_5, R.id.sign_day_6, R.id.sign_day_7
        )
    }
}
