/*
 * Forwards a successful load of the first native-express ad to the AdManager's onLoadedCallback
 * when one is set; a failed load is only logged with its message.
 */
package app.client.core.feature.ad

import app.image2.Logger
import lib.ads.nativead.loader.NativeAdListener

/** Reports loads of the first native-express placement to AdManager.onLoadedCallback. */
class NativeExpressAd1Listener(private val adManager: AdManager) : NativeAdListener {

    override fun onNativeAdLoaded() {
        adManager.onLoadedCallback?.invoke()
    }

    override fun onNativeAdLoadFail(message: String?) {
        Logger.log("NativeExpressAd1", "onNativeAdLoadFail: $message")
    }
}
