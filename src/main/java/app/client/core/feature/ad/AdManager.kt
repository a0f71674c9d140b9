/*
 * Keeps one process-wide set of ad placement objects, each built at most once and held in a
 * private field. The splash, interstitial and first native express getters run initAll when their
 * field is null and initAll has not run yet. The other getters build only their own placement
 * whenever their field is null. initAll builds every placement except the open screen one, which
 * only its getter creates. Each j_2 placement is built from the application context and a
 * placement string, then has d() called. The two native express loaders get size extras and
 * request an ad at once.
 */
package app.client.core.feature.ad

import app.image2.DpUtils
import g.b.g.b.j_2
import lib.ads.nativead.loader.NativeAdLoader
import team.opay.benefit.BenefitApplication
import java.util.Calendar

class AdManager {
    companion object {
        /**
         * The JVM initializes the holder object on first access, so every caller shares the one
         * AdManager it holds.
         */
        val instance: AdManager = AdManagerHolder.instance
    }

    // 为 true 时表示 initAll() 已执行过
    private var initialized = false

    private var splashAdInstance: j_2? = null
    private var interstitialAdInstance: j_2? = null
    private var nativeExpressAd1Instance: NativeAdLoader? = null
    private var nativeExpressAd2Instance: NativeAdLoader? = null
    private var openScreenAdInstance: j_2? = null
    private var rewardAdInstance: j_2? = null
    private var feedAdInstance: j_2? = null
    private var bannerAdInstance: j_2? = null
    private var drawAdInstance: j_2? = null

    val splashAd: j_2?
        get() {
            // Once initAll has run, this getter builds nothing more, so a field still null after
            // initAll stays null here, for example when an earlier build step threw.
            if (splashAdInstance == null && !initialized) {
                initAll()
            }
            return splashAdInstance
        }

    val interstitialAd: j_2?
        get() {
            if (interstitialAdInstance == null && !initialized) {
                initAll()
            }
            return interstitialAdInstance
        }

    var onLoadedCallback: (() -> Unit)? = null

    var onExpressLoadedCallback: (() -> Unit)? = null

    val nativeExpressAd1: NativeAdLoader?
        get() {
            if (nativeExpressAd1Instance == null && !initialized) {
                initAll()
            }
            return nativeExpressAd1Instance
        }

    val nativeExpressAd2: NativeAdLoader?
        get() {
            if (nativeExpressAd2Instance == null) {
                initNativeExpressAd2()
            }
            return nativeExpressAd2Instance
        }

    val rewardAd: j_2?
        get() {
            if (rewardAdInstance == null) {
                initRewardAd()
            }
            return rewardAdInstance
        }

    val feedAd: j_2?
        get() {
            if (feedAdInstance == null) {
                initFeedAd()
            }
            return feedAdInstance
        }

    val bannerAd: j_2?
        get() {
            if (bannerAdInstance == null) {
                initBannerAd()
            }
            return bannerAdInstance
        }

    val openScreenAd: j_2?
        get() {
            if (openScreenAdInstance == null) {
                initOpenScreenAd()
            }
            return openScreenAdInstance
        }

    val drawAd: j_2?
        get() {
            if (drawAdInstance == null) {
                initDrawAd()
            }
            return drawAdInstance
        }

    fun clearOnLoadedCallback() {
        onLoadedCallback = null
    }

    fun clearOnExpressLoadedCallback() {
        onExpressLoadedCallback = null
    }

    fun initAll() {
        if (initialized) return
        // The flag is set before any placement is built, so a second call, even one made during
        // building, returns at once; if a build step throws, the later steps are skipped and the
        // guarded getters will not retry them.
        initialized = true
        initSplashAd()
        initInterstitialAd()
        initBannerAd()
        initNativeExpressAd1()
        initNativeExpressAd2()
        initDrawAd()
        initRewardAd()
        initFeedAd()
    }

    fun isMorningHours(): Boolean {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        // Hours 0 through 11 of the device's local time count, so 11:59 gives true and 12:00 gives
        // false.
        return hour in 0..11
    }

    private fun initBannerAd() {
        bannerAdInstance = j_2(BenefitApplication.appContext, "PLACEMENT_ID_BANNER")
        bannerAdInstance?.d()
    }

    private fun initInterstitialAd() {
        interstitialAdInstance = j_2(BenefitApplication.appContext, "PLACEMENT_ID_INTERSTITIAL")
        interstitialAdInstance?.d()
    }

    private fun initRewardAd() {
        rewardAdInstance = j_2(BenefitApplication.appContext, "PLACEMENT_ID_REWARD")
        rewardAdInstance?.d()
    }

    private fun initFeedAd() {
        feedAdInstance = j_2(BenefitApplication.appContext, "PLACEMENT_ID_FEED")
        feedAdInstance?.d()
    }

    private fun initOpenScreenAd() {
        openScreenAdInstance = j_2(BenefitApplication.appContext, "PLACEMENT_ID_OPEN_SCREEN")
        openScreenAdInstance?.d()
    }

    private fun initNativeExpressAd1() {
        nativeExpressAd1Instance = NativeAdLoader(BenefitApplication.appContext, "PLACEMENT_ID_NATIVE_EXPRESS_FIRST",
                NativeExpressAd1Listener(this))
        val margin = DpUtils.dp2px(BenefitApplication.appContext, 5f)
        // Width is 82% of the screen width minus the margin on each side; with a 1080 px screen
        // and a 15 px margin, (1080*0.82).toInt() is 885 and the width is 855 px.
        val width = (DpUtils.getScreenWidth(BenefitApplication.appContext) * 0.82).toInt() - margin * 2
        // Height keeps a 4:3 ratio to the width, so 855 px gives (855*0.75).toInt() = 641 px; the
        // extras are set before requestAd so the request carries them.
        nativeExpressAd1Instance?.setExtras(
            mapOf(
                Pair("key_width", width),
                Pair("key_height", (width * 0.75).toInt()),
                Pair("tt_image_height", 0),
                Pair("gdtad_height", -2)
            )
        )
        nativeExpressAd1Instance?.requestAd()
    }

    private fun initNativeExpressAd2() {
        nativeExpressAd2Instance = NativeAdLoader(BenefitApplication.appContext, "PLACEMENT_ID_NATIVE_EXPRESS_SECOND",
                NativeExpressAd2Listener(this))
        val margin = DpUtils.dp2px(BenefitApplication.appContext, 5f)
        // Same size calculation as the first native express loader; only the placement string and
        // the listener differ.
        val width = (DpUtils.getScreenWidth(BenefitApplication.appContext) * 0.82).toInt() - margin * 2
        nativeExpressAd2Instance?.setExtras(
            mapOf(
                Pair("key_width", width),
                Pair("key_height", (width * 0.75).toInt()),
                Pair("tt_image_height", 0),
                Pair("gdtad_height", -2)
            )
        )
        nativeExpressAd2Instance?.requestAd()
    }

    private fun initSplashAd() {
        splashAdInstance = j_2(BenefitApplication.appContext, "PLACEMENT_ID_SPLASH")
        splashAdInstance?.d()
    }

    private fun initDrawAd() {
        drawAdInstance = j_2(BenefitApplication.appContext, "PLACEMENT_ID_DRAW")
        drawAdInstance?.d()
    }

    private object AdManagerHolder {
        val instance = AdManager()
    }
}
