/*
 * Request and response shapes for the coupon lookup, the pay channel list and virtual order
 * creation; response fields default to null, so a response may leave any of them out.
 */
package team.opay.benefit.bean.net

import java.math.BigDecimal

data class Coupon(
    val id: Int? = null,
    val amount: BigDecimal? = null,
    val name: String? = null,
    val minAmount: BigDecimal? = null
)

data class CouponUsableRsp(
    val usableCoupons: List<Coupon>? = null,
    val unusableCoupons: List<Coupon>? = null
)

/**
 * Asks which coupons apply to one product at the given price.
 */
data class CouponUsableReq(
    val productCategory: Int,
    val productId: Long,
    val productPrice: BigDecimal
)

/**
 * Ids are sent as strings here, while CouponUsableReq sends productId as a Long.
 */
data class PayChannelReq(
    val orderType: String?,
    val productId: String,
    val buyNum: Int,
    val couponId: String,
    val amount: BigDecimal
)

data class PayChannelItem(
    val payType: Int? = null,
    val name: String? = null,
    val icon: String? = null
)

/**
 * Sends the chosen channel's payType together with the order's amount and buy count.
 */
data class VirtualOrderCreateReq(
    val orderType: String?,
    val productId: String,
    val rechargeAccount: String?,
    val buyNum: Int,
    val couponId: String,
    val amount: BigDecimal,
    val payType: Int
)

data class VirtualOrderCreateRsp(
    val orderId: String? = null,
    val orderType: String? = null
)
