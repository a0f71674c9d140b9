/*
 * Builds in code a horizontal bar with a back icon and a title; the caller sets the title text and
 * the back icon's action.
 */
package team.opay.benefit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import team.opay.benefit.R

/** A back icon and a title in one row. */
class TitleActionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val backView = ImageView(context)
    private val titleView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // This is 48 dp in pixels, for example 96 at density 2.0, for a square back icon area.
        val size = (48 * resources.displayMetrics.density).toInt()
        backView.setImageResource(R.drawable.ic_aty_back)
        backView.scaleType = ImageView.ScaleType.CENTER
        addView(backView, LayoutParams(size, size))
        // The float setter of textSize takes sp.
        titleView.textSize = 17f
        titleView.setTextColor(ContextCompat.getColor(context, R.color.text_1e272e))
        // Width 0 with weight 1 gives the title all the width left after the icon.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setActionTitle(title: String) {
        titleView.text = title
    }

    /**
     * Replaces any earlier handler; until this is called, the icon does nothing on tap.
     */
    fun setNavigationClick(action: () -> Unit) {
        backView.setOnClickListener { action() }
    }
}
