package team.opay.benefit.module.mine

import android.webkit.WebChromeClient
import android.webkit.WebView

/** Shows the title of the terms page as the screen title. */
class ProtocolWebChromeClient(private val activity: CloseAccountActivity) : WebChromeClient() {
    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        if (!title.isNullOrEmpty()) {
            activity.title = title
        }
    }
}
