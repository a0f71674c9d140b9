/*
 * Checks the ad helpers, each of which finishes loading through main-looper tasks that idle()
 * runs. AdManager must call each loaded callback once after initAll and stop calling them once
 * they are cleared. InterstitialAdManager must log load, show and close steps in a fixed order.
 * NativeAdCache turns prefetches into a queue of ready ads, places them at list positions, and
 * sends impression and visible events to the ads placed in the given ranges.
 */
package app.core.base.ui.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import app.auth.InterstitialAdManager;
import app.client.core.feature.ad.AdManager;
import com.anythink.nativead.api.*;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adManagerLoadsOnce() {
        AdManager m = AdManager.Companion.getInstance();
        StringBuilder loads = new StringBuilder();
        m.setOnLoadedCallback(() -> { loads.append(1); return null; });
        m.setOnExpressLoadedCallback(() -> { loads.append(2); return null; });
        // The splash ad is fetched before initAll, which must not stop initAll's loads from
        // completing.
        m.getSplashAd();
        m.initAll();
        idle();
        assertTrue(m.getSplashAd().isReady() && m.getDrawAd().isReady());
        // Each loaded callback ran once, so loads reads 12.
        assertEquals("12", loads.toString());
        m.getOpenScreenAd();
        idle();
        assertTrue(m.getOpenScreenAd().isReady());
        // With both callbacks cleared, the later express-ad requests add nothing, so loads stays
        // 12.
        m.clearOnLoadedCallback();
        m.clearOnExpressLoadedCallback();
        m.getNativeExpressAd1().requestAd();
        m.getNativeExpressAd2().requestAd();
        idle();
        assertEquals("12", loads.toString());
    }

    @Test
    public void interstitial() {
        Activity a = Robolectric.setupActivity(Activity.class);
        InterstitialAdManager m = new InterstitialAdManager();
        m.registerAdListener();
        m.load(a);
        m.show(a);
        idle();
        m.registerAdListener();
        m.getInterstitialAd().d();
        idle();
        m.show(a);
        idle();
        // The joined messages must match this exact order. A show before loading logs that a load
        // is needed, the closed ad then loads again, and the show step logs the activity it used.
        assertTrue(ShadowLog.getLogsForTag(InterstitialAdManager.TAG).stream().map(l -> l.msg).collect(Collectors.joining(","))
                .matches("show need load,onLoaded,show on .*,onShown,onClosed,onLoaded"));
    }

    @Test
    public void nativeAdCacheSlots() {
        NativeAdCache c = new NativeAdCache(10);
        // Six prefetches, two before each idle, leave three ready ads.
        for (int i = 0; i < 3; i++) {
            c.prefetch();
            c.prefetch();
            idle();
        }
        assertEquals(3, c.readyAds.size());
        ATNativeAdView v = new ATNativeAdView(RuntimeEnvironment.getApplication());
        c.readyAds.get(0).a(v);
        // After the first ready ad's a call, the first child of v measures 156 by 167.
        assertEquals("156x167", v.getChildAt(0).getLayoutParams().width + "x" + v.getChildAt(0).getLayoutParams().height);
        // The third ad is kept out of any slot and added to pendingAds later, so release can be
        // checked on it.
        NativeAd a10 = c.pollReadyAd(), a20 = c.pollReadyAd(), pending = c.pollReadyAd();
        c.setAdAt(10, a10);
        c.setAdAt(20, a20);
        assertTrue(c.hasAdAt(10) && !c.hasAdAt(0) && c.getAdAt(20) == a20);
        // Of the two placed ads, the impression call counts only a10 and the visible call counts
        // only a20.
        c.notifyAdImpression(3, 25);
        c.notifyAdVisible(11, 21);
        assertEquals("1 0 0 1", a10.getImpressionCount() + " " + a20.getImpressionCount() + " "
                + a10.getVisibleCount() + " " + a20.getVisibleCount());
        // Removing position 10 releases its ad and empties the slot.
        c.removeAd(10);
        assertTrue(a10.isReleased() && !c.hasAdAt(10) && !c.isPositionFree(10) && c.isPositionFree(20));
        c.pendingAds.add(pending);
        // release frees the pending ad too, and it leaves no ready ads and no ad in any slot.
        c.release();
        assertTrue(pending.isReleased() && !c.hasReadyAds() && c.getAdAt(20) == null && c.pollReadyAd() == null);
    }
}
