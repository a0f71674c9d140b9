// Stand-in for the ad SDK's interstitial ad, under the obfuscated name the app calls
// (InterstitialAdManager): j_2(Activity, placementId); a(InterstitialListener) sets the listener;
// c() ready; d() load; a(Activity) show.
//
// Behaviour: d() loads on the main looper and reports InterstitialListener.onLoaded(), after which
// c() is true. a(Activity) on a ready ad reports onShown() then onClosed() on the main looper and
// the ad is not ready any more; on an ad that is not ready it reports onLoadFailed("not ready").
// Test switch: while the static field g.b.d.b.j_2.failLoads is true, every d() reports
// onLoadFailed(message) instead.
package g.b.d.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class j_2 {
    /** Test switch: while true, every load fails. */
    public static volatile boolean failLoads = false;

    private final Activity activity;
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialListener listener;
    private boolean ready;

    public j_2(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    /** Sets the listener. */
    public void a(InterstitialListener listener) {
        this.listener = listener;
    }

    /** Ready to show. */
    public boolean c() {
        return ready;
    }

    /** Load. */
    public void d() {
        final boolean fail = failLoads;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = !fail;
                if (listener == null) {
                    return;
                }
                if (fail) {
                    listener.onLoadFailed("no fill for placement " + placementId);
                } else {
                    listener.onLoaded();
                }
            }
        });
    }

    /** Show. */
    public void a(Activity showOn) {
        if (!ready || showOn == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadFailed("not ready");
                    }
                }
            });
            return;
        }
        ready = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShown();
                    listener.onClosed();
                }
            }
        });
    }
}
