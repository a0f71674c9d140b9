// Stand-in for the ad SDK's reward video ad (com.anythink.rewardvideo.api.ATRewardVideoAd), written
// from the app's calls: isAdReady(), show(Activity), load(); the constructor and setAdListener are
// the plain way the app's screens create one (nothing in the first commit constructs it).
//
// Behaviour: load() reports onRewardedVideoAdLoaded on the main looper and the ad is then ready;
// show(Activity) on a ready ad plays on the main looper: onRewardedVideoAdPlayStart -> onReward ->
// onRewardedVideoAdPlayEnd -> onRewardedVideoAdClosed, after which the ad is not ready.
// show(Activity) on an ad that is not ready reports onRewardedVideoAdPlayFailed.
// Test switch: while the static field ATRewardVideoAd.failLoads is true, every load() reports
// onRewardedVideoAdFailed instead (set it back to false to load again).
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    /** Test switch: while true, every load fails. */
    public static volatile boolean failLoads = false;

    private final Context context;
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public ATRewardVideoAd(Context context, String placementId, ATRewardVideoListener listener) {
        this(context, placementId);
        this.listener = listener;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        final boolean fail = failLoads;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    ready = false;
                    if (listener != null) {
                        listener.onRewardedVideoAdFailed(new AdError("4001", "no fill for placement " + placementId));
                    }
                } else {
                    ready = true;
                    if (listener != null) {
                        listener.onRewardedVideoAdLoaded();
                    }
                }
            }
        });
    }

    public void show(Activity activity) {
        final ATAdInfo info = new ATAdInfo(ATAdInfo.STAND_IN_NETWORK_FIRM_ID, placementId);
        if (!ready || activity == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoAdPlayFailed(new AdError("4002", "ad not ready or no activity"), info);
                    }
                }
            });
            return;
        }
        ready = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoAdPlayStart(info);
                listener.onReward(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
