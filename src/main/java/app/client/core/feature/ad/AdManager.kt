package app.client.core.feature.ad

import app.image2.DpUtils
import g.b.g.b.j_2
import lib.ads.nativead.loader.NativeAdLoader
import team.opay.benefit.BenefitApplication
import java.util.Calendar

class AdManager {
    companion object {
        val instance: AdManager = AdManagerHolder.instance
    }

    // 为 true 时表示 initAll() 已执行过
    private var initialized = false

    private var adInstance0: j_2? = null
    private var adInstance1: j_2? = null
    private var adInstance2: NativeAdLoader? = null
    private var adInstance3: NativeAdLoader? = null
    private var adInstance4: j_2? = null
    private var adInstance5: j_2? = null
    private var adInstance6: j_2? = null
    private var adInstance7: j_2? = null
    private var adInstance8: j_2? = null

    val splashAd: j_2?
        get() {
            if (adInstance0 == null && !initialized) {
                initAll()
            }
            return adInstance0
        }

    val interstitialAd: j_2?
        get() {
            if (adInstance1 == null && !initialized) {
                initAll()
            }
            return adInstance1
        }

    var onLoadedCallback: (() -> Unit)? = null

    var onExpressLoadedCallback: (() -> Unit)? = null

    val nativeExpressAd1: NativeAdLoader?
        get() {
            if (adInstance2 == null && !initialized) {
                initAll()
            }
            return adInstance2
        }

    val nativeExpressAd2: NativeAdLoader?
        get() {
            if (adInstance3 == null) {
                initNativeExpressAd2()
            }
            return adInstance3
        }

    val rewardAd: j_2?
        get() {
            if (adInstance5 == null) {
                initRewardAd()
            }
            return adInstance5
        }

    val feedAd: j_2?
        get() {
            if (adInstance6 == null) {
                initFeedAd()
            }
            return adInstance6
        }

    val bannerAd: j_2?
        get() {
            if (adInstance7 == null) {
                initBannerAd()
            }
            return adInstance7
        }

    val openScreenAd: j_2?
        get() {
            if (adInstance4 == null) {
                initOpenScreenAd()
            }
            return adInstance4
        }

    val drawAd: j_2?
        get() {
            if (adInstance8 == null) {
                initDrawAd()
            }
            return adInstance8
        }

    fun clearOnLoadedCallback() {
        onLoadedCallback = null
    }

    fun clearOnExpressLoadedCallback() {
        onExpressLoadedCallback = null
    }

    fun initAll() {
        if (initialized) return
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
        return hour in 0..11
    }

    private fun initBannerAd() {
        adInstance7 = j_2(BenefitApplication.appContext, "PLACEMENT_ID_BANNER")
        adInstance7?.d()
    }

    private fun initInterstitialAd() {
        adInstance1 = j_2(BenefitApplication.appContext, "PLACEMENT_ID_INTERSTITIAL")
        adInstance1?.d()
    }

    private fun initRewardAd() {
        adInstance5 = j_2(BenefitApplication.appContext, "PLACEMENT_ID_REWARD")
        adInstance5?.d()
    }

    private fun initFeedAd() {
        adInstance6 = j_2(BenefitApplication.appContext, "PLACEMENT_ID_FEED")
        adInstance6?.d()
    }

    private fun initOpenScreenAd() {
        adInstance4 = j_2(BenefitApplication.appContext, "PLACEMENT_ID_OPEN_SCREEN")
        adInstance4?.d()
    }

    private fun initNativeExpressAd1() {
        adInstance2 = NativeAdLoader(BenefitApplication.appContext, "PLACEMENT_ID_NATIVE_EXPRESS_FIRST",
                NativeExpressAd1Listener(this))
        val margin = DpUtils.dp2px(BenefitApplication.appContext, 5f)
        val width = (DpUtils.getScreenWidth(BenefitApplication.appContext) * 0.82).toInt() - margin * 2
        adInstance2?.setExtras(
            mapOf(
                Pair("key_width", width),
                Pair("key_height", (width * 0.75).toInt()),
                Pair("tt_image_height", 0),
                Pair("gdtad_height", -2)
            )
        )
        adInstance2?.requestAd()
    }

    private fun initNativeExpressAd2() {
        adInstance3 = NativeAdLoader(BenefitApplication.appContext, "PLACEMENT_ID_NATIVE_EXPRESS_SECOND",
                NativeExpressAd2Listener(this))
        val margin = DpUtils.dp2px(BenefitApplication.appContext, 5f)
        val width = (DpUtils.getScreenWidth(BenefitApplication.appContext) * 0.82).toInt() - margin * 2
        adInstance3?.setExtras(
            mapOf(
                Pair("key_width", width),
                Pair("key_height", (width * 0.75).toInt()),
                Pair("tt_image_height", 0),
                Pair("gdtad_height", -2)
            )
        )
        adInstance3?.requestAd()
    }

    private fun initSplashAd() {
        adInstance0 = j_2(BenefitApplication.appContext, "PLACEMENT_ID_SPLASH")
        adInstance0?.d()
    }

    private fun initDrawAd() {
        adInstance8 = j_2(BenefitApplication.appContext, "PLACEMENT_ID_DRAW")
        adInstance8?.d()
    }

    private object AdManagerHolder {
        val instance = AdManager()
    }
}
