/*
 * Takes a list of search words as an intent extra and shows them as tags in a TagFlowLayout
 * through SearchTagAdapter.
 */
package team.opay.benefit.module.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.client.core.feature.search.SearchTagAdapter
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity
import team.opay.benefit.widget.tagFlow.TagFlowLayout

/** Search page: shows the given search words as tags. */
class SearchGoodsActivity : BaseActivity(R.layout.activity_search_goods) {

    companion object {
        const val KEY_TAGS = "tags"

        /**
         * start puts the list under KEY_TAGS, which onCreate reads back.
         */
        @JvmStatic
        fun start(context: Context, tags: ArrayList<String>) {
            context.startActivity(Intent(context, SearchGoodsActivity::class.java).putStringArrayListExtra(KEY_TAGS, tags))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list, so the layout shows no tags.
        val tags = intent.getStringArrayListExtra(KEY_TAGS) ?: arrayListOf()
        findViewById<TagFlowLayout>(R.id.id_flowlayout).adapter = SearchTagAdapter(this, tags, tags)
    }
}
