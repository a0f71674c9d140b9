/*
 * Builds one TextView chip per position for the tag flow layout, inflated with the activity's flow
 * layout as parent only for layout params.
 */
package app.client.core.feature.search

import android.view.View
import android.widget.TextView
import com.lanlenix.jubao.R
import team.opay.benefit.module.search.SearchGoodsActivity
import team.opay.benefit.widget.tagFlow.FlowLayout
import team.opay.benefit.widget.tagFlow.TagAdapter
import team.opay.benefit.widget.tagFlow.TagFlowLayout

class SearchTagAdapter(private val activity: SearchGoodsActivity,
                       private val tagList: ArrayList<String>, datas: List<String>) : TagAdapter<String>(datas) {
    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        val textView = activity.layoutInflater.inflate(R.layout.item_tag_pre_search,
            activity.findViewById<TagFlowLayout>(team.opay.benefit.R.id.id_flowlayout), false) as TextView
        // The text comes from tagList, not from the item t, so tagList must be at least as long as
        // datas.
        textView.text = tagList[position]
        return textView
    }
}
