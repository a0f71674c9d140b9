/*
 * Writes debug-level log lines through android.util.Log, with an optional throwable.
 */
package app.image2

import android.util.Log

object Logger {

    @JvmStatic
    @JvmOverloads
    fun log(tag: String, msg: String, tr: Throwable? = null) {
        Log.d(tag, msg, tr)
    }
}
