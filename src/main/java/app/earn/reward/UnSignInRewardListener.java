/*
 * Handles rewarded-video callbacks for an UnSignInDialog, tying the ad's lifecycle to the dialog's
 * loading layout, its advertReward step and click and exposure analytics tagged with ad_location
 * "4". A finished load shows the ad automatically only while loading is visible and the ad is
 * ready. Play start hides loading, failures hide it and prompt a retry, and a close triggers a
 * background reload of the next ad. Callbacks that touch the view or grant the reward first
 * require the dialog to be added, not removing and not detached.
 */
package app.earn.reward;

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
import team.opay.benefit.module.earn.UnSignInDialog;

public final class UnSignInRewardListener implements ATRewardVideoListener {

    public UnSignInRewardListener(UnSignInDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.log(dialog.TAG, "onRewardedVideoAdLoaded");
        // Skips everything once the dialog is off its host, so the direct getView() dereference
        // below runs only while attached.
        if (dialog.isAdded() && !dialog.isRemoving() && !dialog.isDetached()) {
            View loadingLayout = dialog.getView().findViewById(R.id.loading_layout);
            // The loaded ad is shown only while the loading layout is still
            // visible; if loading was already hidden, the ad is not shown automatically.
            if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                ATRewardVideoAd rewardVideoAd = dialog.rewardVideoAd;
                // A missing ad leaves ready null, which Boolean.TRUE.equals rejects, so only a
                // present and ready ad is shown.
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
        // A reward arriving after the dialog is gone is neither granted nor logged.
        if (dialog.isAdded() && !dialog.isRemoving() && !dialog.isDetached()) {
            dialog.advertReward();
            Logger.log(dialog.TAG, "onReward:\n" + entity);
        }

    }

    @Override
    public void onRewardedVideoAdPlayClicked(@NotNull ATAdInfo entity) {
        // The click is logged before the attachment check, but the adClick event is tracked only
        // while the dialog is attached.
        Logger.log(dialog.TAG, "onRewardedVideoAdPlayClicked:\n" + entity);
        if (dialog.isAdded() && !dialog.isRemoving() && !dialog.isDetached()) {
            Analytics.instance.track("adClick", new Pair("ad_location", "4"), new Pair("ad_firm", String.valueOf(entity.getNetworkFirmId())));
        }

    }

    @Override
    public void onRewardedVideoAdPlayStart(@NotNull ATAdInfo entity) {
        // The loading layout is hidden before the attachment check, so this step runs even while
        // the dialog is being removed, as long as it still has its view.
        View view = dialog.getView();
        View loadingLayout = view != null ? view.findViewById(R.id.loading_layout) : null;
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        Logger.log(dialog.TAG, "onRewardedVideoAdPlayStart:\n" + entity);
        if (dialog.isAdded() && !dialog.isRemoving() && !dialog.isDetached()) {
            Analytics.instance.track("adExposure", new Pair("ad_location", "4"), new Pair("ad_firm", String.valueOf(entity.getNetworkFirmId())));
        }

    }

    @Override
    public void onRewardedVideoAdFailed(@NotNull AdError errorCode) {
        if (dialog.isAdded() && !dialog.isRemoving() && !dialog.isDetached()) {
            View loadingLayout = dialog.getView().findViewById(R.id.loading_layout);
            // Only a failure the user is waiting on is surfaced; when the reload from
            // onRewardedVideoAdClosed fails, loading is already hidden and only the error log
            // runs.
            if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout = dialog.getView().findViewById(R.id.loading_layout);
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }

                // Compares two fixed channel names, so this branch is never taken
                if ("xiaomi".equals("huawei")) {
                    if (dialog.getDialog() != null) {
                        dialog.advertReward();
                    }
                } else {
                    ToastUtils.show(dialog.getContext(), "操作失败请重试", Toast.LENGTH_SHORT);
                }
            }

            Logger.log(dialog.TAG, "onRewardedVideoAdFailed error:" + errorCode.getFullErrorInfo());
        }

    }

    @Override
    public void onRewardedVideoAdPlayFailed(@NotNull AdError errorCode, @NotNull ATAdInfo entity) {
        if (dialog.isAdded() && !dialog.isRemoving() && !dialog.isDetached()) {
            // A play failure hides loading and shows the toast regardless of whether loading was
            // visible.
            View loadingLayout = dialog.getView().findViewById(R.id.loading_layout);
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }

            if ("xiaomi".equals("huawei")) {
                if (dialog.getDialog() != null) {
                    dialog.advertReward();
                }
            } else {
                ToastUtils.show(dialog.getContext(), "操作失败请重试", Toast.LENGTH_SHORT);
            }

            Logger.log(dialog.TAG, "onRewardedVideoAdPlayFailed error:" + errorCode.getFullErrorInfo());
        }

    }

    @Override
    public void onRewardedVideoAdClosed(@NotNull ATAdInfo entity) {
        // Requesting the next ad on close keeps one ready for a later show; loading was hidden at
        // play start, so its load callback will not show it automatically.
        ATRewardVideoAd rewardVideoAd = dialog.rewardVideoAd;
        if (rewardVideoAd != null) {
            rewardVideoAd.load();
        }

        Logger.log(dialog.TAG, "onRewardedVideoAdClosed:\n" + entity);
    }


    /**
     * Dialog supplying rewardVideoAd and TAG; this listener keeps no state of its own.
     */
    public final UnSignInDialog dialog;
}
