/*
 * Observes the coupon-usability result on the order confirmation screen and lays out the coupon
 * section from it. On success with data it swaps the loading view for the product view. If there
 * are neither usable nor unusable coupons it hides the coupon section; if usable ones exist it
 * picks the first as best and applies it; if only unusable ones exist it shows the coupon row with
 * a no-usable-coupon text. On failure or missing data it shows the retry layout instead. Every
 * path ends with one call to activity.loadPayChannels(), either before the early return or at the
 * end.
 */
package app.ui.coupon;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import java.util.List;

import app.base.core.data.Resource;
import team.opay.benefit.R;
import team.opay.benefit.bean.net.Coupon;
import team.opay.benefit.bean.net.CouponUsableRsp;
import team.opay.benefit.module.coupons.ConfirmOrderActivity;

public final class CouponUsableObserver implements Observer<Resource<CouponUsableRsp>> {
    /**
     * Screen whose cached views and coupon and payment methods this observer drives.
     */
    public final ConfirmOrderActivity activity;

    public CouponUsableObserver(ConfirmOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Resource<CouponUsableRsp> resource) {
        // A success carrying no data takes the failure branch and shows retry.
        if (resource.isSuccess() && resource.getData() != null) {
            View view = activity.findCachedViewById(R.id.loading_layout);
            if (view != null) {
                view.setVisibility(View.GONE);
            }

            view = activity.findCachedViewById(R.id.product_container);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

            view = activity.findCachedViewById(R.id.retry_layout);
            if (view != null) {
                view.setVisibility(View.GONE);
            }

            CouponUsableRsp rsp = resource.getData();
            if (rsp != null) {
                List<Coupon> coupons = rsp.getUsableCoupons();
                // A null list counts as size 0, so null and empty lists behave alike.
                if ((coupons != null ? coupons.size() : 0) == 0) {
                    coupons = rsp.getUnusableCoupons();
                    if ((coupons != null ? coupons.size() : 0) == 0) {
                        // No coupons at all: hide the whole coupon section
                        view = activity.findCachedViewById(R.id.view_coupon_line);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }

                        view = activity.findCachedViewById(R.id.ll_coupon_layout);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }

                        view = activity.findCachedViewById(R.id.ll_coupon_save);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }

                        // Called here because the return skips the call at the end of the method,
                        // which keeps it to one call per update.
                        activity.loadPayChannels();
                        return;
                    }
                }

                coupons = rsp.getUsableCoupons();

                Coupon coupon;
                LinearLayout layout;
                TextView text;
                if ((coupons != null ? coupons.size() : 0) > 0) {
                    coupons = rsp.getUsableCoupons();
                    if (coupons != null) {
                        // The first usable coupon is taken as best, so the order in the response
                        // decides: usable [A with amount 5, B with amount 10] records and applies
                        // A with 5.
                        coupon = coupons.get(0);
                        if (coupon != null) {
                            activity.setBestCouponId(coupon.getId());
                            activity.applyCoupon(coupon.getId(), coupon.getAmount());
                        }
                    }
                } else {
                    // Reached only when there are no usable but some unusable coupons, since the
                    // both-empty case already returned, so the size check below always holds.
                    coupons = rsp.getUnusableCoupons();
                    if ((coupons != null ? coupons.size() : 0) > 0) {
                        view = activity.findCachedViewById(R.id.view_coupon_line);
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }

                        layout = (LinearLayout) activity.findCachedViewById(R.id.ll_coupon_layout);
                        if (layout != null) {
                            layout.setVisibility(View.VISIBLE);
                        }

                        // The best tag is hidden and the amount field is reused for the
                        // no-usable-coupon message; the savings row stays hidden because nothing
                        // is applied.
                        text = (TextView) activity.findCachedViewById(R.id.tv_best_coupon);
                        if (text != null) {
                            text.setVisibility(View.GONE);
                        }

                        text = (TextView) activity.findCachedViewById(R.id.tv_coupon_amount);
                        if (text != null) {
                            text.setText(activity.getString(com.lanlenix.jubao.R.string.no_usable_coupon));
                        }

                        layout = (LinearLayout) activity.findCachedViewById(R.id.ll_coupon_save);
                        if (layout != null) {
                            layout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // Loading and product content give way to the retry layout, yet pay channels are still
            // loaded below.
            View view = activity.findCachedViewById(R.id.loading_layout);
            if (view != null) {
                view.setVisibility(View.GONE);
            }

            view = activity.findCachedViewById(R.id.product_container);
            if (view != null) {
                view.setVisibility(View.GONE);
            }

            view = activity.findCachedViewById(R.id.retry_layout);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        activity.loadPayChannels();
    }
}
