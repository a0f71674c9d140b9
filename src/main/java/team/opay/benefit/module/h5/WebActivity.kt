/*
 * Hosts a web page in the X5 WebView with JavaScript and DOM storage on. It exposes JsFunction to
 * the page under the name "android" for saving images and starting WeChat sign-in. The url comes
 * from pageUrl, which merges an optional pay request into the query string. WeChat answers
 * arriving on the event bus under EVENT_WX_AUTH_SUCCESS go to WeixinAuthObserver while this
 * activity lives. Back steps through the page history before leaving the screen.
 */
package team.opay.benefit.module.h5

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import app.auth.AppSettings
import app.event.EventBus
import app.image.ImageSaver
import app.image.WebActivityChromeClient
import app.image.WeixinAuthObserver
import app.image2.Logger
import app.image2.WechatNotInstalledToast
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.json.JSONObject
import team.opay.benefit.BenefitApplication
import team.opay.benefit.R
import team.opay.benefit.base.BaseActivity
import team.opay.benefit.module.login.login.LoginViewModel

/** In-app web page on the X5 web view. */
class WebActivity : BaseActivity(R.layout.activity_web) {

    /**
     * Log tag JsFunction uses when saving an image fails.
     */
    val tag: String = "WebActivity"

    val loginViewModel by lazyViewModel<LoginViewModel>()

    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLightStatusBar(true)
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webChromeClient = WebActivityChromeClient(this)
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(JsFunction(this), JS_NAME)
        // The observer is tied to this activity's lifecycle, so it is removed when the activity is
        // destroyed.
        EventBus.get<String>(EVENT_WX_AUTH_SUCCESS).observe(this, WeixinAuthObserver(this))
        webView.loadUrl(pageUrl(intent))
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Frees the web view's resources; webView must not be used after this.
        webView.destroy()
        super.onDestroy()
    }

    /** Calls the page's JavaScript can make. */
    class JsFunction(val webActivity: WebActivity) {

        /** Writes a base64 image to filePath off the main thread. */
        @JavascriptInterface
        fun saveImage(imgBase64: String, filePath: String) {
            // JavaScript interface calls arrive on a bridge thread, and the write runs on a new
            // thread of its own. Any exception it throws is only logged.
            Thread {
                try {
                    ImageSaver(this, imgBase64, filePath).run()
                } catch (e: Exception) {
                    Logger.log(webActivity.tag, "save image failed", e)
                }
            }.start()
        }

        /** Starts WeChat sign-in for the page; the code comes back through event_wx_auth_success. */
        @JavascriptInterface
        fun wechatLogin() {
            val api = BenefitApplication.instance.wxApi
            if (!api.isWXAppInstalled) {
                // The toast is posted to the UI thread because this method runs on the JavaScript
                // bridge thread.
                webActivity.runOnUiThread(WechatNotInstalledToast())
                return
            }
            // This is set before the request, so the WeChat answer is tagged with the web login
            // source (4).
            AppSettings.loginSource = LOGIN_SOURCE_WEB
            api.sendReq(SendAuth.Req().apply {
                scope = "snsapi_userinfo"
                state = "web_login"
            })
        }
    }

    companion object LAUNCHER {
        const val EXTRA_URL = "url"
        const val EXTRA_PAY_REQ = "pay_req"
        const val EXTRA_ORDER_TYPE = "order_type"
        const val JS_NAME = "android"
        const val EVENT_WX_AUTH_SUCCESS = "event_wx_auth_success"
        const val LOGIN_SOURCE_WEB = 4

        @JvmStatic
        fun start(context: Context?, url: String) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, WebActivity::class.java).putExtra(EXTRA_URL, url))
        }

        /** Opens the pay page with the order request (a JSON object) as query parameters. */
        @JvmStatic
        fun startWithPayReq(context: Context?, url: String, req: String, orderType: String) {
            context?.startActivity(
                Intent(context, WebActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_PAY_REQ, req)
                    .putExtra(EXTRA_ORDER_TYPE, orderType)
            )
        }

        @JvmStatic
        fun pageUrl(intent: Intent): String {
            val url = intent.getStringExtra(EXTRA_URL) ?: ""
            // Without a pay request the url is returned unchanged, and a missing url becomes an
            // empty string.
            val req = intent.getStringExtra(EXTRA_PAY_REQ) ?: return url
            val builder = Uri.parse(url).buildUpon()
            val json = JSONObject(req)
            // req must be the text of a JSON object, or JSONObject throws. Example: url "/pay",
            // req {"id":"7"} and orderType "2" give "/pay?id=7&orderType=2".
            for (key in json.keys()) {
                builder.appendQueryParameter(key, json.optString(key))
            }
            val orderType = intent.getStringExtra(EXTRA_ORDER_TYPE)
            // An orderType key in the request wins over the extra, so the parameter is never added
            // twice.
            if (!json.has("orderType") && orderType != null) {
                builder.appendQueryParameter("orderType", orderType)
            }
            return builder.build().toString()
        }
    }
}
