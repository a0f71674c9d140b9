package team.opay.benefit.module.mine

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** Keeps web links of the terms page inside the web view and drops other schemes. */
class ProtocolWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val scheme = request?.url?.scheme
        return !(scheme == "http" || scheme == "https")
    }
}
