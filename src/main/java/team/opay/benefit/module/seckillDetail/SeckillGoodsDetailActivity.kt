/*
 * Shows one seckill activity's title, taken from the launch intent, under an app bar whose offset
 * changes go to DetailCloseIconListener; the close view finishes the screen.
 */
package team.opay.benefit.module.seckillDetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.ui.seckilldetail.DetailCloseIconListener
import com.google.android.material.appbar.AppBarLayout
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity

/** Detail of one seckill activity; the app bar's close icon follows the scroll. */
class SeckillGoodsDetailActivity : BaseActivity(R.layout.activity_seckill_goods_detail) {

    companion object {
        const val KEY_TITLE = "title"

        @JvmStatic
        fun start(context: Context, title: String?) {
            // A null title is stored as a null extra, which onCreate shows as empty text.
            context.startActivity(Intent(context, SeckillGoodsDetailActivity::class.java).putExtra(KEY_TITLE, title))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(DetailCloseIconListener(this))
        // The safe call skips the click handler when no details_close view is found.
        findCachedViewById(R.id.details_close)?.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_goods_title).text = intent.getStringExtra(KEY_TITLE) ?: ""
    }
}
