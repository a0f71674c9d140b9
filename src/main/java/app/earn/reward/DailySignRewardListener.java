/*
 * Receives the rewarded-video callbacks for a daily sign dialog and drives its loading layout,
 * reward and analytics. A finished load shows the ad only if the user is still waiting on the
 * loading layout and the ad reports ready. Play start hides that layout and records an exposure,
 * and onReward hands off to the dialog's advertReward. Load or play failures hide loading and show
 * a retry toast, and closing the ad reloads the next one in the background. Most callbacks first
 * check that the dialog is added, not removing and not detached, because getView() is then
 * dereferenced without a null check.
 */
package app.earn.reward;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import app.analytics.Analytics;
import app.image2.Logger;
import app.image2.ToastUtils;
import team.opay.benefit.R;
import team.opay.benefit.module.earn.DailySignDialog;

public final class DailySignRewardListener implements ATRewardVideoListener {
    public DailySignRewardListener(DailySignDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.log(dialog.TAG, "onRewardedVideoAdLoaded");
        // An ad callback that arrives after the dialog has left its host does nothing, which the
        // unchecked getView() call below relies on.
        if (dialog.isAdded() && !dialog.isRemoving() && !dialog.isDetached()) {
            View loadingLayout = dialog.getView().findViewById(R.id.loading_layout);
            // The ad is shown only while the loading layout still shows, so a
            // load that finishes after loading was hidden does not pop up an ad.
            if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                ATRewardVideoAd rewardVideoAd = dialog.rewardVideoAd;
                // ready is null when no ad object exists, and Boolean.TRUE.equals counts null as
                // false, so show needs both an ad and isAdReady() returning true.
                Boolean ready;
                if (rewardVideoAd != null) {
                    ready = rewardVideoAd.isAdReady();
                } else {
                    ready = null;
                }
                Logger.log(dialog.TAG, "isReady=======" + ready);
                if (Boolean.TRUE.equals(ready)) {
                    rewardVideoAd = dialog.rewardVideoAd;
                    if (rewardVideoAd != null) {
                        rewardVideoAd.show(dialog.getActivity());
                    }
                }
            }

        }
    }

    @Override
    public void onRewardedVideoAdPlayEnd(@NotNull ATAdInfo entity) {
        Logger.log(dialog.TAG, "onRewardedVideoAdPlayEnd:\n" + entity);
    }

    @Override
    public void onReward(@NotNull ATAdInfo entity) {
        // A reward reported after the dialog is gone is dropped rather than granted.
        if (dialog.isAdded() && !dialog.isRemoving() && !dialog.isDetached()) {
            dialog.advertReward();
            Logger.log(dialog.TAG, "onReward:\n" + entity);
        }

    }

    @Override
    public void onRewardedVideoAdPlayClicked(@NotNull ATAdInfo entity) {
        if (dialog.isAdded() && !dialog.isRemoving() && !dialog.isDetached()) {
            Logger.log(dialog.TAG, "onRewardedVideoAdPlayClicked:\n" + entity);
            // Both the click and exposure events from this listener carry ad_location "3" and the
            // network firm id as text.
            Analytics.instance.track("adClick", new Pair("ad_location", "3"), new Pair("ad_firm", String.valueOf(entity.getNetworkFirmId())));
        }

    }

    @Override
    public void onRewardedVideoAdPlayStart(@NotNull ATAdInfo entity) {
        // The loading layout is hidden before the attachment check, which means this step runs
        // even during removal, while the dialog still has its view.
        View view = dialog.getView();
        View loadingLayout = view != null ? view.findViewById(R.id.loading_layout) : null;
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        Logger.log(dialog.TAG, "onRewardedVideoAdPlayStart:\n" + entity);
        if (dialog.isAdded() && !dialog.isRemoving() && !dialog.isDetached()) {
            Analytics.instance.track("adExposure", new Pair("ad_location", "3"), new Pair("ad_firm", String.valueOf(entity.getNetworkFirmId())));
        }

    }

    @Override
    public void onRewardedVideoAdFailed(@NotNull AdError errorCode) {
        if (dialog.isAdded() && !dialog.isRemoving() && !dialog.isDetached()) {
            View loadingLayout = dialog.getView().findViewById(R.id.loading_layout);
            // Reacts only if the user is still waiting on loading; a failed background reload
            // started by onRewardedVideoAdClosed finds loading hidden and is only logged.
            if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout = dialog.getView().findViewById(R.id.loading_layout);
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }

                // Compares two fixed channel names, so this branch is never taken
                if ("xiaomi".equals("huawei")) {
                    dialog.advertReward();
                } else {
                    Context context = dialog.getContext();
                    if (context != null) {
                        ToastUtils.show(context, "操作失败请重试", Toast.LENGTH_SHORT);
                    }
                }
            }

            Logger.log(dialog.TAG, "onRewardedVideoAdFailed error:" + errorCode.getFullErrorInfo());
        }

    }

    @Override
    public void onRewardedVideoAdPlayFailed(@NotNull AdError errorCode, @NotNull ATAdInfo entity) {
        if (dialog.isAdded() && !dialog.isRemoving() && !dialog.isDetached()) {
            View loadingLayout = dialog.getView().findViewById(R.id.loading_layout);
            // Unlike a load failure, a play failure hides loading and shows the toast whatever the
            // layout's visibility was.
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }

            if ("xiaomi".equals("huawei")) {
                dialog.advertReward();
            } else {
                ToastUtils.show(dialog.getContext(), "操作失败请重试", Toast.LENGTH_SHORT);
            }

            Logger.log(dialog.TAG, "onRewardedVideoAdPlayFailed error:" + errorCode.getFullErrorInfo());
        }

    }

    @Override
    public void onRewardedVideoAdClosed(@NotNull ATAdInfo entity) {
        // Starts loading the next ad as this one closes; since play start already hid loading, the
        // resulting onRewardedVideoAdLoaded does not show it automatically.
        ATRewardVideoAd rewardVideoAd = dialog.rewardVideoAd;
        if (rewardVideoAd != null) {
            rewardVideoAd.load();
        }

        Logger.log(dialog.TAG, "onRewardedVideoAdClosed:\n" + entity);
    }


    /**
     * Owner of rewardVideoAd and TAG; the listener reads these and calls the dialog's methods but
     * keeps no state of its own.
     */
    public final DailySignDialog dialog;
}
