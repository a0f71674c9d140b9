package app.core.common.ext

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.annotation.DrawableRes
import java.math.BigDecimal
import java.math.RoundingMode

/** Money text with two decimals, e.g. 45 -> "45.00". */
fun BigDecimal.format(): String = setScale(2, RoundingMode.HALF_UP).toPlainString()

/**
 * Shows the placeholder (no image library is linked) and keeps the url as the view's tag;
 * the corners are rounded by [radiusDp].
 */
fun ImageView.load(url: String?, radiusDp: Int, @DrawableRes placeholder: Int) {
    tag = url
    setImageResource(placeholder)
    if (radiusDp > 0) {
        val radius = radiusDp * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }
}
