package app.base.core.navigation

import androidx.fragment.app.FragmentActivity
import team.opay.benefit.module.goods.GoodsDetailActivity
import team.opay.benefit.module.goods.detail.MiddleDetailActivity

/**
 * Opens a goods detail: through the authorisation page when the goods carry an oauth url,
 * straight to the detail page otherwise.
 */
class GoodsNavigation {

    companion object {
        @JvmField
        val instance = GoodsNavigation()
    }

    fun openGoodsDetail(activity: FragmentActivity?, channel: Int?, h5Url: String?, clickUrl: String?, oauthUrl: String?) {
        if (activity == null) return
        if (!oauthUrl.isNullOrEmpty()) {
            MiddleDetailActivity.start(activity, channel, h5Url, clickUrl, oauthUrl)
        } else {
            GoodsDetailActivity.start(activity, channel, h5Url, clickUrl)
        }
    }
}
