/*
 * Shows the server's seckill activities as tabs over a ViewPager2, one page per activity. onCreate
 * starts the load through SecKillViewModel and builds the tabs only when a successful result
 * arrives. By then the view model has already refilled its list, which the page adapter reads for
 * its count and for each page's title. Tapping a page opens SeckillGoodsDetailActivity with that
 * page's title.
 */
package team.opay.benefit.module.seckill

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.seckill.SecKillTabConfigurator
import app.ui.seckill.SecKillTabSelectListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity
import team.opay.benefit.module.seckillDetail.SeckillGoodsDetailActivity

/** One tab per seckill activity of the server, each with its page. */
class SecKillActivity : BaseActivity(R.layout.activity_sec_kill) {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SecKillActivity::class.java))
        }
    }

    val viewModel: SecKillViewModel by lazyViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each onCreate sends a new request; a failed result leaves the tabs unbuilt.
        viewModel.loadActivityList().observe(this, Observer { resource ->
            if (resource.isSuccess) showTabs()
        })
    }

    private fun showTabs() {
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = findViewById<ViewPager2>(R.id.view_pager)
        // The adapter must be set before attach(), because TabLayoutMediator throws when the
        // ViewPager2 has no adapter. The mediator then makes one tab per adapter item.
        viewPager.adapter = PageAdapter()
        tabLayout.addOnTabSelectedListener(SecKillTabSelectListener(this))
        TabLayoutMediator(tabLayout, viewPager, SecKillTabConfigurator(this)).attach()
    }

    private inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = viewModel.getActivityList().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sec_kill_page, parent, false)
            // The page keeps no fields, so an anonymous holder just wraps the inflated view.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val title = viewModel.getActivityList()[position].title
            // The cast needs item_sec_kill_page's root view to be a TextView. A null title shows
            // as empty text but is passed on as null.
            val textView = holder.itemView as TextView
            textView.text = title ?: ""
            textView.setOnClickListener { SeckillGoodsDetailActivity.start(this@SecKillActivity, title) }
        }
    }
}
