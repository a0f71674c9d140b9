package team.opay.benefit.module.mine

import android.os.CountDownTimer
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.image2.ToastUtils
import com.google.android.material.button.MaterialButton
import team.opay.benefit.R

/**
 * Counts down on the close button before the account is closed; leaving the screen during the
 * countdown cancels the closing. When it ends the server closes the account.
 */
class CloseAccountCountdownTimer(
    private val activity: CloseAccountActivity,
    totalTime: Long,
    interval: Long
) : CountDownTimer(totalTime, interval) {

    override fun onTick(millisUntilFinished: Long) {
        val seconds = (millisUntilFinished + 999) / 1000
        button()?.text = activity.getString(R.string.close_account_countdown, seconds.toString())
    }

    override fun onFinish() {
        if (activity.isFinishing || activity.isDestroyed) return
        button()?.setText(R.string.close_account_button)
        val viewModel = ViewModelProvider(activity, activity.viewModelFactory).get(MineViewModel::class.java)
        viewModel.closeAccount().observe(activity, Observer { result ->
            if (result != null && result.isSuccess) {
                activity.onAccountClosed()
            } else {
                activity.setCloseButtonState(false)
                ToastUtils.show(activity, result?.message ?: activity.getString(R.string.net_fail))
            }
        })
    }

    private fun button(): MaterialButton? = activity.findViewById(R.id.btn_close_account)
}
