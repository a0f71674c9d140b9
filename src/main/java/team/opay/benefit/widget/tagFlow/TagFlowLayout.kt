/*
 * Rebuilds its children from a TagAdapter each time one is assigned; assigning null just clears
 * them.
 */
package team.opay.benefit.widget.tagFlow

import android.content.Context
import android.util.AttributeSet

/** A [FlowLayout] filled from a [TagAdapter]. */
class TagFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FlowLayout(context, attrs) {

    var adapter: TagAdapter<*>? = null
        set(value) {
            field = value
            removeAllViews()
            value?.let { fill(it) }
        }

    /**
     * The type parameter captures the adapter's item type, which the star projection hides, so
     * getItem's result can be passed to getView.
     */
    private fun <T> fill(tagAdapter: TagAdapter<T>) {
        for (i in 0 until tagAdapter.count) {
            addView(tagAdapter.getView(this, i, tagAdapter.getItem(i)))
        }
    }
}
