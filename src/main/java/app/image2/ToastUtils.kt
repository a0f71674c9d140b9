/*
 * Shows a toast from either text or a string resource id, short by default; a null context shows
 * nothing instead of failing.
 */
package app.image2

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtils {

    @JvmStatic
    @JvmOverloads
    fun show(ctx: Context?, text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        if (ctx != null) {
            Toast.makeText(ctx, text, duration).show()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun show(ctx: Context?, @StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
        if (ctx != null) {
            Toast.makeText(ctx, resId, duration).show()
        }
    }
}
