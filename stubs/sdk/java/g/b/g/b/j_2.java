// Stand-in for the ad SDK's placement ad object that AdManager creates for its splash, interstitial,
// banner, reward, feed, open-screen and draw placements, under the obfuscated name the app calls:
// j_2(Context, placementId) and d() load.
//
// Behaviour: d() loads on the main looper; afterwards isReady() tells whether an ad is held.
// Test switch: while the static field g.b.g.b.j_2.failLoads is true, every d() leaves the ad not
// ready (the load failed).
package g.b.g.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class j_2 {
    /** Test switch: while true, every load fails. */
    public static volatile boolean failLoads = false;

    private final Context context;
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public j_2(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** Load. */
    public void d() {
        final boolean fail = failLoads;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = !fail;
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getPlacementId() {
        return placementId;
    }
}
