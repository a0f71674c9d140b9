/*
 * Screen helpers: dp to pixels rounded to nearest, e.g. 2 dp at density 2.625 gives 5.25 + 0.5 =
 * 5.75, so 5.
 */
package app.image2

import android.content.Context

object DpUtils {

    @JvmStatic
    fun dp2px(ctx: Context, dp: Number): Int =
        (dp.toFloat() * ctx.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(ctx: Context): Int = ctx.resources.displayMetrics.widthPixels
}
