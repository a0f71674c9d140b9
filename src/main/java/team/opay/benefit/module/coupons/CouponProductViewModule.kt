/*
 * Wraps ApiService posts for the confirm-order screen: order creation, usable coupons and pay
 * channels, each returned as LiveData of Resource. Only the coupon query keeps state: its mapping
 * stores the list that CouponLayoutAction offers.
 */
package team.opay.benefit.module.coupons

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.base.core.data.Resource
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import team.opay.benefit.base.BaseViewModel
import team.opay.benefit.bean.net.Coupon
import team.opay.benefit.bean.net.CouponUsableReq
import team.opay.benefit.bean.net.CouponUsableRsp
import team.opay.benefit.bean.net.PayChannelItem
import team.opay.benefit.bean.net.PayChannelReq
import team.opay.benefit.bean.net.VirtualOrderCreateReq
import team.opay.benefit.bean.net.VirtualOrderCreateRsp
import team.opay.benefit.net.ApiService

class CouponProductViewModule @Inject constructor(private val api: ApiService) : BaseViewModel() {

    /** The usable coupons of the last successful query, offered by the coupon row. */
    var usableCoupons: List<Coupon> = emptyList()
        private set

    fun createOrder(req: VirtualOrderCreateReq): LiveData<Resource<VirtualOrderCreateRsp>> =
        api.post("/api/order/create", req, VirtualOrderCreateRsp::class.java)

    fun queryUsableCoupons(req: CouponUsableReq): LiveData<Resource<CouponUsableRsp>> {
        val result: LiveData<Resource<CouponUsableRsp>> =
            api.post("/api/coupon/usable", req, CouponUsableRsp::class.java)
        // Transformations.map runs its function only while the returned LiveData is observed, so
        // usableCoupons changes only when a caller observes this result.
        return Transformations.map(result) { resource ->
            if (resource.isSuccess) {
                // A failed response keeps the earlier list. A successful one with null data or a
                // null list clears it.
                usableCoupons = resource.data?.usableCoupons.orEmpty()
            }
            resource
        }
    }

    fun queryPayChannels(req: PayChannelReq): LiveData<Resource<List<PayChannelItem>>> =
        api.post("/api/pay/channels", req, object : TypeToken<List<PayChannelItem>>() {}.type)
}
