package app.span

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import team.opay.benefit.module.h5.WebActivity

/**
 * A clickable text span drawn in the given colour that opens its url in WebActivity.
 */
class LinkSpan(
    private val context: Context,
    private val url: String,
    @ColorRes private val color: Int
) : ClickableSpan() {

    override fun onClick(widget: View) {
        WebActivity.start(context, url)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(context, color)
        ds.isUnderlineText = false
    }
}
