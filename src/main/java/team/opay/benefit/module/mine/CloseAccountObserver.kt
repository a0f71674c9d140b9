package team.opay.benefit.module.mine

import android.view.View
import androidx.lifecycle.Observer
import app.base.core.data.Resource
import app.calendar.hide
import app.image2.ToastUtils
import team.opay.benefit.R
import team.opay.benefit.bean.net.AccountStatusRsp

/**
 * Reacts to the server's account status: a closable account starts the countdown that ends in
 * closing it; otherwise the button stays disabled and the server's reason is shown.
 */
class CloseAccountObserver(private val activity: CloseAccountActivity) : Observer<Resource<AccountStatusRsp>> {

    override fun onChanged(result: Resource<AccountStatusRsp>?) {
        activity.findViewById<View>(R.id.loading).hide()
        val status = result?.data
        if (result != null && result.isSuccess && status?.status == STATUS_CLOSABLE) {
            activity.startCountdown()
            return
        }
        activity.setCloseButtonState(false)
        val reason = if (result != null && !result.isSuccess) result.message else status?.reason
        ToastUtils.show(activity, reason ?: activity.getString(R.string.close_account_not_allowed))
    }

    companion object {
        const val STATUS_CLOSABLE = 1
    }
}
