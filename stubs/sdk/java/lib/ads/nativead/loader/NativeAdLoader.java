// Stand-in for the ad SDK's native ad loader, written from the app's calls in NativeAdCache:
// NativeAdLoader(Context, placementId, listener), setExtras(Map), requestAd(), getAd().
//
// Behaviour: requestAd() on the main looper creates a com.anythink.nativead.api.NativeAd with the
// current extras, holds it and calls listener.onNativeAdLoaded(); getAd() hands the held ad over
// once (then null until the next successful request).
// Test switch: while the static field NativeAdLoader.failLoads is true, every requestAd() calls
// listener.onNativeAdLoadFail(message) instead and holds no ad.
package lib.ads.nativead.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.nativead.api.NativeAd;

import java.util.HashMap;
import java.util.Map;

public class NativeAdLoader {
    /** Test switch: while true, every request fails. */
    public static volatile boolean failLoads = false;

    private final Context context;
    private final String placementId;
    private final NativeAdListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Map<String, Object> extras = new HashMap<>();
    private NativeAd loadedAd;

    public NativeAdLoader(Context context, String placementId, NativeAdListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras == null ? new HashMap<String, Object>() : new HashMap<>(extras);
    }

    public void requestAd() {
        final boolean fail = failLoads;
        final Map<String, Object> requestExtras = extras;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    if (listener != null) {
                        listener.onNativeAdLoadFail("no fill for placement " + placementId);
                    }
                    return;
                }
                loadedAd = new NativeAd(placementId, requestExtras);
                if (listener != null) {
                    listener.onNativeAdLoaded();
                }
            }
        });
    }

    public NativeAd getAd() {
        NativeAd ad = loadedAd;
        loadedAd = null;
        return ad;
    }

    public String getPlacementId() {
        return placementId;
    }
}
