/*
 * Dialog that shows one goods item's link and hands its detail button to
 * ClipboardGoodsClickListener, which receives this dialog. The goods data is set by newInstance
 * before the dialog is shown, and onViewCreated reads it.
 */
package team.opay.benefit.module.command

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.ui.clipboard.ClipboardGoodsClickListener
import team.opay.benefit.R
import team.opay.benefit.bean.net.GoodsDetailData

/** Offers the goods found in the clipboard; its button opens the goods detail. */
class ClipboardGoodsDialog : DialogFragment() {

    /**
     * Must be set before the view is created, because onViewCreated reads it. newInstance is what
     * sets it.
     */
    lateinit var mGoodsDetail: GoodsDetailData

    /** Run after the detail is opened, when set. */
    var onSearchListener: (() -> Unit)? = null

    /**
     * The host activity, or null while the dialog is not attached.
     */
    val fragmentActivity: FragmentActivity?
        get() = activity

    companion object {
        @JvmStatic
        fun newInstance(goodsDetail: GoodsDetailData): ClipboardGoodsDialog {
            val dialog = ClipboardGoodsDialog()
            dialog.mGoodsDetail = goodsDetail
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_clipboard_goods, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Prefers clickUrl, falls back to h5Url, and shows empty text when both are null.
        view.findViewById<TextView>(R.id.tv_goods_link).text = mGoodsDetail.clickUrl ?: mGoodsDetail.h5Url ?: ""
        view.findViewById<View>(R.id.tv_goods_detail).setOnClickListener(ClipboardGoodsClickListener(this))
    }
}
