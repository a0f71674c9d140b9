@file:JvmName("ViewUtils")

package app.calendar

import android.os.SystemClock
import android.view.View

/** Taps closer together than this run the click action once. */
private const val CLICK_INTERVAL_MS = 500L

fun View?.show() {
    this?.visibility = View.VISIBLE
}

fun View?.hide() {
    this?.visibility = View.GONE
}

fun View?.setVisible(visible: Boolean) {
    if (visible) show() else hide()
}

/** A click listener that ignores repeated taps within CLICK_INTERVAL_MS. */
fun View.onClick(action: (View) -> Unit) {
    var lastClickTime = -CLICK_INTERVAL_MS
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= CLICK_INTERVAL_MS) {
            lastClickTime = now
            action(view)
        }
    }
}
