/*
 * Shows a goods detail page that is started through start with a channel and two urls as extras.
 * onCreate ties the app bar's scroll offset to GoodsDetailOffsetListener and shows the h5 url as
 * text. It also makes the buy button open WebActivity with the click url, or with the h5 url when
 * the click url is empty.
 */
package team.opay.benefit.module.goods

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import goods.detail.GoodsDetailOffsetListener
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity
import team.opay.benefit.module.h5.WebActivity

/** Goods detail: the app bar's close icon follows the scroll; "buy" opens the goods link. */
class GoodsDetailActivity : BaseActivity(R.layout.activity_goods_detail) {

    companion object {
        const val KEY_CHANNEL = "channel"
        const val KEY_H5_URL = "h5Url"
        const val KEY_CLICK_URL = "clickUrl"

        @JvmStatic
        fun start(context: Context, channel: Int?, h5Url: String?, clickUrl: String?) {
            // A null channel is stored as 0, so KEY_CHANNEL always holds an int.
            val intent = Intent(context, GoodsDetailActivity::class.java)
                .putExtra(KEY_CHANNEL, channel ?: 0)
                .putExtra(KEY_H5_URL, h5Url)
                .putExtra(KEY_CLICK_URL, clickUrl)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val h5Url = intent.getStringExtra(KEY_H5_URL)
        val clickUrl = intent.getStringExtra(KEY_CLICK_URL)
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(GoodsDetailOffsetListener(this))
        // findCachedViewById may return null; a layout without the close view then gets no
        // listener.
        findCachedViewById(R.id.details_close)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_goods_url).text = h5Url ?: ""
        // Example: clickUrl "" and h5Url "/item" give "/item". When both are null or empty, link
        // stays empty and a tap on buy does nothing.
        val link = if (clickUrl.isNullOrEmpty()) h5Url else clickUrl
        findViewById<View>(R.id.tv_buy).setOnClickListener {
            if (!link.isNullOrEmpty()) WebActivity.start(this, link)
        }
    }
}
