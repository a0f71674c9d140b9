package app.image2

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread, after an optional delay. */
object DelayUtils {

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    @JvmOverloads
    fun postDelayed(delayMs: Long = 0, action: () -> Unit) {
        handler.postDelayed(action, delayMs)
    }

    @JvmStatic
    fun postDelayed(delayMs: Long, task: Runnable) {
        handler.postDelayed(task, delayMs)
    }
}
