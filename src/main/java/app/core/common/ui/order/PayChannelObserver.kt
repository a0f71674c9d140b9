package app.core.common.ui.order

import androidx.lifecycle.Observer
import app.base.core.data.Resource
import team.opay.benefit.bean.net.PayChannelItem
import team.opay.benefit.module.coupons.ConfirmOrderActivity

/** Lists the pay channels of the response; a failed query lists none. */
class PayChannelObserver(private val activity: ConfirmOrderActivity) : Observer<Resource<List<PayChannelItem>>> {

    override fun onChanged(resource: Resource<List<PayChannelItem>>?) {
        activity.updatePayChannels(if (resource != null && resource.isSuccess) resource.data else null)
    }
}
