package app.core.common.ui.order

import android.view.View
import androidx.lifecycle.Observer
import app.base.core.data.Resource
import app.image2.ToastUtils
import team.opay.benefit.R
import team.opay.benefit.bean.net.VirtualOrderCreateRsp
import team.opay.benefit.module.coupons.ConfirmOrderActivity

/**
 * Result of the create-order request: opens the pay page on success; on failure tells the user
 * and enables the confirm button again.
 */
class OrderCreateObserver(private val activity: ConfirmOrderActivity) : Observer<Resource<VirtualOrderCreateRsp>> {

    override fun onChanged(resource: Resource<VirtualOrderCreateRsp>?) {
        activity.findCachedViewById(R.id.loading_layout)?.visibility = View.GONE
        val data = resource?.data
        if (resource != null && resource.isSuccess && data != null) {
            activity.openPayPage(data)
        } else {
            activity.findCachedViewById(R.id.tv_sure)?.isEnabled = true
            ToastUtils.show(activity, resource?.message ?: activity.getString(R.string.order_create_fail))
        }
    }
}
