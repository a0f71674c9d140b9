package app.auth

import app.image2.Logger
import g.b.d.b.InterstitialListener

/** Listener of the interstitial ad: logs its events and loads the next ad once one is closed. */
class AdLoadListener(private val manager: InterstitialAdManager) : InterstitialListener {

    override fun onLoaded() {
        Logger.log(InterstitialAdManager.TAG, "onLoaded")
    }

    override fun onLoadFailed(message: String?) {
        Logger.log(InterstitialAdManager.TAG, "onLoadFailed: $message")
    }

    override fun onShown() {
        Logger.log(InterstitialAdManager.TAG, "onShown")
    }

    override fun onClosed() {
        Logger.log(InterstitialAdManager.TAG, "onClosed")
        manager.interstitialAd?.d()
    }
}
