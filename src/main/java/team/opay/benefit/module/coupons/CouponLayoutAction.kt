/*
 * Click handler for ConfirmOrderActivity's coupon row. It reads the coupons cached by the last
 * successful CouponProductViewModule query and reports the choice back through applyCoupon.
 */
package team.opay.benefit.module.coupons

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.core.common.ext.format
import team.opay.benefit.R

/**
 * Tap on the coupon row: lets the user pick one of the usable coupons, or none.
 */
class CouponLayoutAction(private val activity: ConfirmOrderActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        // The same activity and factory return the view model instance the activity already holds,
        // so usableCoupons has its query result.
        val viewModel = ViewModelProvider(activity, activity.viewModelFactory)
            .get(CouponProductViewModule::class.java)
        val coupons = viewModel.usableCoupons
        // With no usable coupons the tap does nothing.
        if (coupons.isEmpty()) return
        val names = coupons.map { coupon ->
            activity.getString(R.string.coupon_item, coupon.name ?: "", coupon.amount?.format() ?: "")
        } + activity.getString(R.string.coupon_not_use)
        AlertDialog.Builder(activity)
            .setTitle(R.string.coupon_choose)
            .setItems(names.toTypedArray()) { dialog, which ->
                val coupon = coupons.getOrNull(which)
                // The "not use" entry sits last, at index coupons.size, so getOrNull yields null
                // there and both arguments are null. For example, with 2 coupons, which = 2 clears
                // the coupon.
                activity.applyCoupon(coupon?.id, coupon?.amount)
                dialog.dismiss()
            }
            .show()
    }
}
