package team.opay.benefit.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** System web view of the in-app protocol pages; loading stops when it leaves its window. */
class FixedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoading()
    }
}
