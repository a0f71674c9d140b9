package app.core.base.ui.ad;

import com.anythink.nativead.api.NativeAd;

import app.image2.Logger;
import lib.ads.nativead.loader.NativeAdListener;
import lib.ads.nativead.loader.NativeAdLoader;

/**
 * Loader listener of NativeAdCache: a loaded ad goes to the cache's ready ads; either way the
 * request is over, so the next prefetch may request again.
 */
public final class NativeAdLoadListener implements NativeAdListener {
    public final NativeAdCache cache;

    public NativeAdLoadListener(NativeAdCache cache) {
        this.cache = cache;
    }

    @Override
    public void onNativeAdLoaded() {
        NativeAdCache.setLoaded(cache, false);
        NativeAdLoader loader = NativeAdCache.getAdLoader(cache);
        NativeAd ad = loader != null ? loader.getAd() : null;
        if (ad != null) {
            cache.addReadyAd(ad);
        }
    }

    @Override
    public void onNativeAdLoadFail(String message) {
        NativeAdCache.setLoaded(cache, false);
        Logger.log("NativeAdCache", "onNativeAdLoadFail: " + message);
    }
}
