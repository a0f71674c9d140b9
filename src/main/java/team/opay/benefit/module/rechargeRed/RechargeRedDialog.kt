/*
 * A dialog fragment that lets the user claim a recharge red packet and then shows the outcome.
 * newInstance puts a RechargeRedDetail into the arguments, and mDetail reads it lazily. The open
 * button calls viewModule.receiveRed with the batch number and observes the returned data. Each
 * non-null response is passed to showStatus, which switches the layout according to resp.result.
 * The share button opens a ShareDialog whose callback calls shareUrl with the chosen target.
 */
package team.opay.benefit.module.rechargeRed

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import app.image2.ToastUtils
import app.image2.WechatShareHelper
import app.calendar.hide
import app.calendar.show
import app.calendar.onClick
import kotlinx.android.synthetic.main.dialog_recharge_red.*
import team.opay.benefit.R
import team.opay.benefit.base.BaseDialogFragment
import team.opay.benefit.bean.net.RechargeRedDetail
import team.opay.benefit.bean.net.RechargeRedReceiveResp
import team.opay.benefit.module.sign.ShareDialog

class RechargeRedDialog : BaseDialogFragment() {

    /**
     * lazySelfViewModel is inherited from BaseDialogFragment; the view model is created on first
     * access.
     */
    private val viewModule: RechargeRedViewModule by lazySelfViewModel()

    /**
     * This is null when the fragment was not built through newInstance, so every read of it falls
     * back to a default.
     */
    private val mDetail by lazy {
        arguments?.getParcelable<RechargeRedDetail>(KEY_REQ)
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_recharge_red
    }

    companion object {
        const val KEY_REQ = "detail_req"

        /**
         * Use this instead of the constructor so that mDetail finds the detail under KEY_REQ.
         */
        fun newInstance(detail: RechargeRedDetail): RechargeRedDialog {
            val fragment = RechargeRedDialog()

            val bundle = Bundle()
            bundle.putParcelable(KEY_REQ, detail)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * isChat true shares to a chat, false to the timeline; only the timeline path needs the
     * version check, and either failed check shows a toast and shares nothing.
     */
    fun shareUrl(isChat: Boolean) {

        // If the fragment is detached, activity is null and the method does nothing, with no
        // toast.
        activity?.let {
            val isWXAppInstalled =
                WechatShareHelper.isWechatInstalled()
            if (!isWXAppInstalled) {
                ToastUtils.show(it, "请安装微信后重试", Toast.LENGTH_SHORT)
                return@shareUrl
            }
            if (!isChat && !WechatShareHelper.getInstance().isTimelineSupported) {
                ToastUtils.show(it, "您的微信版本暂不支持朋友圈分享功能，请升级微信版本", Toast.LENGTH_SHORT)
                return@shareUrl
            }
            val url = "https://www.recharge-share.example/activity"
            val title = "充话费送最高90元礼金，限2万名！"
            val description = "免费领取聚宝卡礼金，最高90元，先到先得~"
            WechatShareHelper.getInstance().shareWebpage(
                it,
                url,
                isChat,
                title,
                description,
                R.mipmap.ic_share_recharge_red
            )
        }
    }


    override fun initView() {
        // Touching outside the dialog does not close it, but the back key still does.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(true)
        iv_close_1.onClick {
            dismiss()
        }
        iv_close_2.onClick {
            dismiss()
        }
        frame_1_2_statue_bottom.onClick {
            dismiss()
        }
        tv_open.onClick {
            // With no detail the request is sent with batch number 0.
            viewModule.receiveRed(mDetail?.batchNo ?: 0L)
                .observe(this, Observer { resp -> resp?.let { showStatus(it) } })
        }
        tv_share.onClick {
            activity?.let {
                // The lambda receives the target picked in ShareDialog and hands it straight to
                // shareUrl.
                val shareDialog = ShareDialog.newInstance { isChat -> shareUrl(isChat) }
                val manager = it.supportFragmentManager
                shareDialog.show(manager, "share")
            }
        }
        // For example, amountMin 5 and amountMax 90 produce "5~90" followed by the suffix; a
        // missing detail produces "0~0".
        tv_price_desc.text = "${mDetail?.amountMin ?: 0}~${mDetail?.amountMax ?: 0}元随机金额"
    }

    /**
     * Swaps the unopened panel for the opened one and sets visibility from resp.result. 3 is
     * success, 4 is an already-claimed failure, and 1 and 2 are failures with distinct texts and
     * images.
     */
    fun showStatus(resp: RechargeRedReceiveResp) {
        requireView().findViewById<RelativeLayout>(R.id.rel_unopen)
            ?.hide()
        requireView().findViewById<RelativeLayout>(R.id.rel_opened)
            ?.show()
        requireView().findViewById<FrameLayout>(R.id.frame_success)
            .visibility =
            if (resp.result == 3) View.VISIBLE else View.GONE

        requireView().findViewById<RelativeLayout>(R.id.rel_unsuccess).visibility = if (resp.result == 3) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_unsuccess_top).text = if (resp.result == 4) "您已领取礼金" else "很遗憾"
        requireView().findViewById<TextView>(R.id.tv_success_desc).visibility =
            if (resp.result == 3) View.VISIBLE else View.GONE
        // For results 1 and 2, the ended-activity note and the bottom close frame are shown and
        // the share button is hidden. For any result above 2 it is the other way round.
        requireView().findViewById<TextView>(R.id.tv_over_desc).visibility =
            if (resp.result <= 2) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_share).visibility =
            if (resp.result > 2) View.VISIBLE else View.GONE
        requireView().findViewById<FrameLayout>(R.id.frame_1_2_statue_bottom).visibility =
            if (resp.result > 2) View.GONE else View.VISIBLE

        // For a result outside 1 to 4, no branch matches, so the second line of text and the
        // status image keep their layout defaults.
        when (resp.result) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_unsuccess_second).text = "充值送礼金活动已结束"
                requireView().findViewById<ImageView>(R.id.iv_statue).setImageResource(R.drawable.ic_recharge_dialog_statue_1)

            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tv_unsuccess_second).text = "礼金已被领完"
                requireView().findViewById<ImageView>(R.id.iv_statue).setImageResource(R.drawable.ic_recharge_dialog_statue_2)

            }
            3 -> requireView().findViewById<ImageView>(R.id.iv_statue)
                .setImageResource(R.drawable.ic_recharge_dialog_statue_3)
            4 -> {
                requireView().findViewById<TextView>(R.id.tv_unsuccess_second).text = "不能重复领取"
                requireView().findViewById<ImageView>(R.id.iv_statue).setImageResource(R.drawable.ic_recharge_dialog_statue_4)
            }
        }
        // If resp.amount is null, this shows ￥0.
        requireView().findViewById<TextView>(R.id.tv_red_price).text = "￥${resp.amount ?: 0}"
    }

}
