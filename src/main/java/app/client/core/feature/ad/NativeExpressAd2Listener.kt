/*
 * Forwards a successful load of the second native-express ad to the AdManager's
 * onExpressLoadedCallback when one is set; a failed load is only logged with its message.
 */
package app.client.core.feature.ad

import app.image2.Logger
import lib.ads.nativead.loader.NativeAdListener

/** Reports loads of the second native-express placement to AdManager.onExpressLoadedCallback. */
class NativeExpressAd2Listener(private val adManager: AdManager) : NativeAdListener {

    override fun onNativeAdLoaded() {
        adManager.onExpressLoadedCallback?.invoke()
    }

    override fun onNativeAdLoadFail(message: String?) {
        Logger.log("NativeExpressAd2", "onNativeAdLoadFail: $message")
    }
}
