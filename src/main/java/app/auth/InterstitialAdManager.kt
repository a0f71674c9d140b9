/*
 * Keeps one j_2 ad object, created by load and dropped by destroy; registerAdListener attaches
 * only to the current instance, so it must run again after each load.
 */
package app.auth

import android.app.Activity
import app.calendar.ValueUtils
import app.image2.Logger
import g.b.d.b.j_2
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InterstitialAdManager @Inject constructor() {

    var interstitialAd: j_2? = null

    companion object {
        const val TAG = "ATInterstitialAdManager"
    }

    fun destroy() {
        interstitialAd = null
    }

    fun load(activity: Activity) {
        interstitialAd = j_2(activity, getPlacementId())
    }

    fun show(activity: Activity) {
        // A missing instance or a null c() counts as false, so show before load only logs.
        if (ValueUtils.orDefault(interstitialAd?.c(), false)) {
            Logger.log(TAG, "show on $activity")
            interstitialAd?.a(activity)
        } else {
            Logger.log(TAG, "show need load")
            interstitialAd?.d()
        }
    }

    fun registerAdListener() {
        interstitialAd?.a(AdLoadListener(this))
    }

    private fun getPlacementId(): String {
        return "YOUR_PLACEMENT_ID"
    }
}
