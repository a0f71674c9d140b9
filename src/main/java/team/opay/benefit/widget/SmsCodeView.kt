package team.opay.benefit.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import team.opay.benefit.R

/**
 * The "get code" text of the SMS login page. startCountDown disables it for 60 seconds and shows
 * the seconds left; cancel stops the countdown and makes it tappable again.
 */
class SmsCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var timer: CountDownTimer? = null

    fun startCountDown() {
        timer?.cancel()
        isEnabled = false
        timer = object : CountDownTimer(COUNT_DOWN_MS, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                text = context.getString(R.string.sms_code_countdown, (millisUntilFinished + 999) / 1000)
            }

            override fun onFinish() {
                reset()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        reset()
    }

    private fun reset() {
        timer = null
        isEnabled = true
        setText(R.string.sms_code_get)
    }

    companion object {
        private const val COUNT_DOWN_MS = 60_000L
    }
}
