/*
 * Runs an order confirmation screen. It reads a pre-order response and purchase details from the
 * launching intent, shows product and price details, and lets the user pick a coupon and a pay
 * channel. It then submits the order and opens a web payment page. After onCreate builds the
 * views, loadOrderPreRsp chooses a path by order type: coupon-type orders load pay channels
 * directly, and all other orders first query usable coupons. amount holds the undiscounted price
 * and realAmount the payable price; the order request, the pay channel request and the on-screen
 * totals all read realAmount.
 */
package team.opay.benefit.module.coupons

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.calendar.ValueUtils
import app.calendar.onClick
import app.core.common.ext.format
import app.core.common.ext.load
import app.image2.Logger
import app.analytics.Analytics
import app.ui.coupon.CouponUsableObserver
import app.core.common.ui.order.OrderCreateObserver
import app.core.common.ui.order.PayChannelObserver
import kotlinx.android.synthetic.main.activity_confirm_order.*
import org.json.JSONObject
import java.math.BigDecimal
import javax.inject.Inject
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity
import team.opay.benefit.bean.net.CouponUsableReq
import team.opay.benefit.bean.net.PayChannelItem
import team.opay.benefit.bean.net.PayChannelReq
import team.opay.benefit.bean.net.VirtualOrderCreateReq
import team.opay.benefit.bean.net.VirtualOrderCreateRsp
import team.opay.benefit.bean.net.VirtualOrderPreRsp
import team.opay.benefit.module.coupons.adapter.PayChannelAdapter
import team.opay.benefit.module.coupons.dialog.CloseConfirmOrderDialog
import team.opay.benefit.module.h5.WebActivity

class ConfirmOrderActivity : BaseActivity(R.layout.activity_confirm_order), CloseConfirmOrderDialog.OnCancelListener {
    companion object {
        const val KEY_RECHARGE_ACCOUNT: String = "rechargeAccount"
        const val KEY_BUY_NUM: String = "buyNum"
        const val KEY_PRODUCT_CATEGORY: String = "productCategory"
        const val KEY_ORDER_TYPE: String = "orderType"
        const val KEY_ORDER_PRE_RSP: String = "orderPreRsp"

        /**
         * Does nothing when context is null. orderType defaults to an empty string, and
         * orderPreRsp must be Parcelable because it travels as an intent extra.
         */
        fun start(
            context: Context?,
            rechargeAccount: String,
            buyNum: Int,
            productCategory: Int,
            orderPreRsp: VirtualOrderPreRsp,
            orderType: String = ""
        ) {
            if (context != null) {
                val intent = Intent(context, ConfirmOrderActivity::class.java).apply {
                    putExtra(KEY_RECHARGE_ACCOUNT, rechargeAccount)
                    putExtra(KEY_BUY_NUM, buyNum)
                    putExtra(KEY_PRODUCT_CATEGORY, productCategory)
                    putExtra(KEY_ORDER_TYPE, orderType)
                    putExtra(KEY_ORDER_PRE_RSP, orderPreRsp)
                }
                context.startActivity(intent)
            }
        }
    }

    private var payChannelAdapter: PayChannelAdapter? = null

    @Inject
    lateinit var reporter: Analytics

    override fun getMenuResId(): Int {
        return -1;
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLightStatusBar(true)
        initView()
        loadOrderPreRsp()
    }

    /**
     * The intent extras are read lazily on first access, which happens in loadOrderPreRsp after
     * onCreate, so the activity's intent is already set by then.
     */
    private val orderPreRsp: VirtualOrderPreRsp? by lazy {
        intent.getParcelableExtra<VirtualOrderPreRsp>(KEY_ORDER_PRE_RSP)
    }

    private val rechargeAccount: String? by lazy {
        intent.getStringExtra(KEY_RECHARGE_ACCOUNT)
    }

    /**
     * When the extra is absent, one unit is assumed.
     */
    private val buyNum: Int by lazy {
        intent.getIntExtra(KEY_BUY_NUM, 1)
    }

    private val productCategoryValue: Int by lazy {
        intent.getIntExtra(KEY_PRODUCT_CATEGORY, -1)
    }

    private val orderTypeValue: String? by lazy {
        intent.getStringExtra(KEY_ORDER_TYPE)
    }

    private val viewModel: CouponProductViewModule by lazyViewModel()

    /**
     * Stays null until applyCoupon runs; null means no coupon is applied.
     */
    private var selectedCouponId: Int? = null
    /**
     * applyCoupon compares the chosen coupon with this value to decide whether to show the
     * best-coupon badge.
     */
    var bestCouponId: Int? = null
    /**
     * Holds either the parsed productId or productPkId, depending on the order type; the request
     * builders turn it into a string.
     */
    private var productId: Long = -1

    /**
     * Taken from the pre-order response in showGoodsInfo. The requests use orderTypeValue from the
     * intent instead.
     */
    private var orderType: String = ""
    private val couponOrderType: String = "coupon"

    /**
     * 商品金额（未优惠金额）
     */
    private var amount: BigDecimal = BigDecimal.valueOf(0.0)
    /**
     * 实付金额
     */
    private var realAmount: BigDecimal = BigDecimal.valueOf(0.0)

    /**
     * Stays -1 until the pay channel adapter reports a selection; after that it is sent unchanged
     * in both the order request and the payment JSON.
     */
    private var payType = -1

    /**
     * A missing pre-order response, or a missing or unparseable product id, closes the screen.
     * Only the coupon branch hides the loading view and shows the product container here.
     */
    private fun loadOrderPreRsp() {
        val orderPre = orderPreRsp
        if (orderPre == null) {
            finish()
            return
        }
        val check = orderPre.orderType == couponOrderType

        if (check) {
            // toLongOrNull returns null for non-numeric text, for example "abc", and that sends
            // the flow to finish().
            val productId = orderPre.productId?.toLongOrNull()
            if (productId == null) finish() else {
                this.productId = productId
                loading_layout?.visibility = View.GONE
                product_container?.visibility = View.VISIBLE
                retry_layout?.visibility = View.GONE
                showGoodsInfo(orderPre)
                loadPayChannels()
                reporter.track("s_order_confim_show", "goods_id" to productId.toString())
            }
        } else {
            val productPkId = orderPre.productPkId
            if (productPkId != null) {
                this.productId = productPkId
                showGoodsInfo(orderPre)
                loadUsableCoupons()
                reporter.track("s_order_confim_show", "goods_id" to productId.toString())
            } else finish()
        }
    }

    private fun showCloseDialog() {
        val dialog = CloseConfirmOrderDialog.newInstance()
        dialog.show(supportFragmentManager, "closeConfirmOrderDialog")
    }

    private fun refreshPayTypeVisibility() {
        Logger.log("ConfirmOrderActivity","mRealAmount ==== $realAmount")
        // BigDecimal comparison goes through compareTo, so scale is ignored: 0.00 counts as zero.
        // A negative total is clamped to zero, and the pay type section is then hidden.
        if (realAmount <= BigDecimal.ZERO) {
            realAmount = BigDecimal.ZERO
            Logger.log("ConfirmOrderActivity","mRealAmount  ZERO ==== $realAmount")
            ll_pay_type?.visibility = View.GONE
        } else {
            ll_pay_type?.visibility = View.VISIBLE
        }
    }

    private fun initView() {
        action_bar?.setActionTitle(getString(R.string.sure_order))
        action_bar?.setNavigationClick{
            showCloseDialog()
        }

        tv_sure?.onClick { submitOrder() }

        // Retry shows the loading view again and queries coupons once more, whatever order type is
        // active.
        retry_layout?.onClick {
            loading_layout?.visibility = View.VISIBLE
            product_container?.visibility = View.GONE
            retry_layout?.visibility = View.GONE

            loadUsableCoupons()
        }

        ll_coupon_layout?.onClick(CouponLayoutAction(this))
        pay_list?.apply {
            val adapter = PayChannelAdapter()
            // The only place where payType changes after start-up.
            adapter.setOnPayTypeSelected { payType = it }

            this@ConfirmOrderActivity.payChannelAdapter = adapter

            layoutManager = LinearLayoutManager(this@ConfirmOrderActivity)
            this.adapter = this@ConfirmOrderActivity.payChannelAdapter
        }
    }

    /**
     * The loading view is shown and the confirm button disabled before the request goes out, so a
     * second tap cannot submit again. Nothing in this method re-enables the button.
     */
    private fun submitOrder() {
        loading_layout?.visibility = View.VISIBLE
        tv_sure?.isEnabled = false

        // An empty string stands for no coupon here. loadPayChannels passes the selected id
        // through ValueUtils.orDefault with 0 instead.
        val couponId = selectedCouponId?.toString() ?: ""
        val orderPreRsp = orderPreRsp
        reporter.track(
            "qy_payConfirm",
            "qy_name" to (orderPreRsp?.productName ?: ""),
            "goods_id" to productId.toString(),
            "original_price" to orderPreRsp?.officialPrice,
            "vip_price" to orderPreRsp?.salePrice,
            "pay_type" to payType.toString()
        )
        reporter.track(
            "s_order_confim_go_click",
            "goods_id" to productId.toString(),
            "pay_way" to payType,
            "amount" to realAmount,
            "coupon_id" to couponId
        )
        val orderCreateReq = VirtualOrderCreateReq(
            orderType = orderTypeValue,
            productId = productId.toString(),
            rechargeAccount = rechargeAccount,
            buyNum = buyNum,
            couponId = couponId,
            amount = realAmount,
            payType = payType
        )
        viewModel.createOrder(orderCreateReq).observe(this, OrderCreateObserver(this))
    }

    @SuppressLint("SetTextI18n")
    private fun loadUsableCoupons() {
        // Uses the undiscounted amount, so coupon eligibility is judged against the full product
        // price.
        val couponUsableReq = CouponUsableReq(
            productCategory = productCategoryValue,
            productId = productId,
            productPrice = amount
        )
        viewModel.queryUsableCoupons(couponUsableReq).observe(this, CouponUsableObserver(this))
    }

    /**
     * Sends the current realAmount, so calling this after applyCoupon requests channels for the
     * discounted total.
     */
    fun loadPayChannels() {
        val req = PayChannelReq(
            orderType = orderTypeValue,
            productId = productId.toString(),
            buyNum = buyNum,
            couponId = ValueUtils.orDefault(selectedCouponId, 0).toString(),
            amount = realAmount
        )
        viewModel.queryPayChannels(req).observe(this, PayChannelObserver(this))
    }

    /**
     * Back does not finish directly; it opens the close dialog, and the dialog's onCancel callback
     * then finishes the activity.
     */
    override fun onBackPressed() {
        showCloseDialog()
    }

    override fun onCancel() {
        finish()
    }

    @SuppressLint("SetTextI18n")
    fun applyCoupon(couponId: Int?, couponAmount: BigDecimal?) {
        this.selectedCouponId = couponId
        // A null coupon amount counts as zero, so realAmount falls back to the full amount.
        val amount = couponAmount ?: BigDecimal.valueOf(0.0)
        view_coupon_line?.visibility = View.VISIBLE
        ll_coupon_layout?.visibility = View.VISIBLE

        if (selectedCouponId == null) {
            tv_best_coupon?.visibility = View.GONE
            tv_coupon_amount?.text = ""
            ll_coupon_save?.visibility = View.GONE
        } else {
            // Int? compares by value here, so two equal boxed ids count as a match.
            if (selectedCouponId == bestCouponId) {
                tv_best_coupon?.visibility = View.VISIBLE
            } else {
                tv_best_coupon?.visibility = View.GONE
            }
            tv_coupon_amount?.text = getString(R.string.save_amount, amount.format())
            ll_coupon_save?.visibility = View.VISIBLE
            tv_coupon_save?.text = getString(R.string.save_original_price_unit, amount.format())
        }

        // Subtracts the coupon from the field amount, not from the previous realAmount, so
        // applying coupons one after another never stacks them. For example, 10.00 minus a 12.00
        // coupon gives -2.00, which refreshPayTypeVisibility clamps to 0.
        realAmount = this.amount.subtract(amount)

        refreshPayTypeVisibility()

        tv_amount?.text = realAmount.format()
        tv_sure?.text = getString(R.string.sure_pay, realAmount.format())
    }

    @SuppressLint("SetTextI18n")
    private fun showGoodsInfo(orderPreRsp: VirtualOrderPreRsp) {
        // Resets both totals to the product amount, which drops any discount applied before this
        // call.
        orderType = orderPreRsp.orderType
        amount = orderPreRsp.amount
        realAmount = orderPreRsp.amount

        ll_specification?.run {
            // Card and coupon orders hide the specification row.
            if (orderType == "card" || orderType == couponOrderType) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
            }
        }

        iv_goods_pic?.load(orderPreRsp.productUrl, 2, R.drawable.bg_coupon_pro_list_icon)
        tv_goods_name?.text = orderPreRsp.productName ?: ""
        // Assigning flags replaces the paint's existing flags, so only strike-through and
        // anti-aliasing remain.
        tv_goods_price?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        tv_goods_price?.text = getString(R.string.product_original_price, orderPreRsp.officialPrice.format())
        tv_goods_vip_price?.text = orderPreRsp.salePrice.toString()

        tv_specification?.text = orderPreRsp.productSpecs ?: ""
        tv_buy_num?.text = getString(R.string.buy_num_unit, orderPreRsp.buyNum?.toString())
        tv_official_price?.text = getString(R.string.original_price_unit, orderPreRsp.officialPrice.format())
        // Shows official price minus sale price; for example, 50 minus 45 shows 5.
        tv_sale_price?.text = getString(
            R.string.save_original_price_unit,
            orderPreRsp.officialPrice.subtract(orderPreRsp.salePrice).format()
        )
        // applyCoupon overwrites this text with the chosen coupon's amount when a coupon is
        // selected.
        tv_coupon_save?.text =
            getString(R.string.save_original_price_unit, orderPreRsp.discountAmount?.format())

        // Runs after amount and realAmount are reset, so an amount of zero or less hides the pay
        // type section.
        refreshPayTypeVisibility()

        tv_amount?.text = realAmount.format()
        tv_sure?.text = getString(R.string.sure_pay, realAmount.format())
    }

    /**
     * A null or empty list hides the pay type section. This can re-show the section even after
     * refreshPayTypeVisibility hid it for a zero total; whichever call runs last decides.
     */
    fun updatePayChannels(channels: List<PayChannelItem>?) {
        payChannelAdapter?.setData(channels)

        val size = channels?.size ?: 0
        if (size > 0) {
            ll_pay_type?.visibility = View.VISIBLE
        } else {
            ll_pay_type?.visibility = View.GONE
        }
    }

    fun openPayPage(orderCreateRsp: VirtualOrderCreateRsp) {
        // The payType sent here is the field's value at the time of this call, not necessarily the
        // one sent in the order request.
        val map = JSONObject().apply {
            put("orderId", orderCreateRsp.orderId ?: "")
            put("payType", payType)
            put("orderType", orderCreateRsp.orderType ?: "")
        }

        WebActivity.startWithPayReq(
            context = this@ConfirmOrderActivity,
            url = app.url.UrlConstants.COUPON_PAY_URL,
            req = map.toString(),
            orderType = orderCreateRsp.orderType ?: ""
        )
    }
}
