/*
 * Drives a rewarded video ad for the coin-collect dialog. A loaded ad is shown at once while the
 * loading layout is visible. Exposure and click are tracked, and failures hide the loading layout
 * and show a toast. Closing the ad reloads it and collects coins if the reward fired. State is
 * shared through the dialog's rewardVideoAd and isLoadAdSuccess: onReward sets the flag and
 * onRewardedVideoAdClosed reads it. Most callbacks first check that the dialog is still added and
 * not being removed or detached.
 */
package coin.collect.ad;

import android.app.Activity;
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
import team.opay.benefit.module.earn.coinCollect.CoinToCollectDialog;

public final class CoinRewardAdListener implements ATRewardVideoListener {

    public final CoinToCollectDialog dialog;

    public CoinRewardAdListener(CoinToCollectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.log(dialog.TAG, "onRewardedVideoAdLoaded");
        // The ad is shown only while the loading layout is visible, meaning the user is waiting. A
        // load started some other way, such as the reload on close, just leaves the ad ready.
        if (dialog.isAdded() && !dialog.isRemoving() && !dialog.isDetached()) {
            View loadingLayout = dialog.getView().findViewById(R.id.loading_layout);
            if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                // isReady is null when there is no ad object, and Boolean.TRUE.equals treats that
                // null as not ready.
                Boolean isReady = dialog.rewardVideoAd != null ? dialog.rewardVideoAd.isAdReady() : null;
                Logger.log(dialog.TAG, "isReady=======" + isReady);
                if (Boolean.TRUE.equals(isReady)) {
                    ATRewardVideoAd rewardVideoAd = dialog.rewardVideoAd;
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
        if (!dialog.isAdded() || dialog.isRemoving() || dialog.isDetached()) {
            return;
        }
        // This flag is read in onRewardedVideoAdClosed to decide whether coins are collected.
        dialog.isLoadAdSuccess = true;
        Logger.log(dialog.TAG, "onReward:\n" + entity);

    }

    @Override
    public void onRewardedVideoAdPlayClicked(@NotNull ATAdInfo entity) {
        if (!dialog.isAdded() || dialog.isRemoving() || dialog.isDetached()) {
            return;
        }
        Logger.log(dialog.TAG, "onRewardedVideoAdPlayClicked:\n" + entity);
        // The ad_firm value is the network firm id as a string, sent together with the fixed
        // ad_location value for this placement.
        Analytics.instance.track("adClick", new Pair("ad_location", "8"),
                new Pair("ad_firm", String.valueOf(entity.getNetworkFirmId())));
    }

    @Override
    public void onRewardedVideoAdPlayStart(@NotNull ATAdInfo entity) {

        // The loading layout is hidden through a null-safe getView before the attachment check.
        // Exposure is only tracked when the dialog is still attached.
        View view = dialog.getView();
        View loadingLayout = view != null ? view.findViewById(R.id.loading_layout) : null;
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        Logger.log(dialog.TAG, "onRewardedVideoAdPlayStart:\n" + entity);
        if (!dialog.isAdded() || dialog.isRemoving() || dialog.isDetached()) {
            return;
        }
        Analytics.instance.track("adExposure", new Pair("ad_location", "8"),
                new Pair("ad_firm", String.valueOf(entity.getNetworkFirmId())));
    }

    @Override
    public void onRewardedVideoAdFailed(@NotNull AdError errorCode) {
        if (!dialog.isAdded() || dialog.isRemoving() || dialog.isDetached()) {
            return;
        }
        View loadingLayout = dialog.getView().findViewById(R.id.loading_layout);
        // The toast appears only if the loading layout was visible. A failed background reload is
        // only logged.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout = dialog.getView().findViewById(R.id.loading_layout);
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }

            Activity activity = dialog.getActivity();
            if (activity != null) {
                ToastUtils.show(activity.getApplicationContext(),
                        activity.getString(com.lanlenix.jubao.R.string.coin_collect_ad_play_failed), Toast.LENGTH_SHORT);
            }

        }

        Logger.log(dialog.TAG, "onRewardedVideoAdFailed error:" + errorCode.getFullErrorInfo());
    }

    @Override
    public void onRewardedVideoAdPlayFailed(@NotNull AdError errorCode, @NotNull ATAdInfo entity) {
        if (!dialog.isAdded() || dialog.isRemoving() || dialog.isDetached()) {
            return;
        }
        // A play failure always hides the loading layout and toasts, since playback had started.
        View loadingLayout = dialog.getView().findViewById(R.id.loading_layout);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        Activity activity = dialog.getActivity();
        if (activity != null) {
            ToastUtils.show(activity.getApplicationContext(),
                    activity.getString(com.lanlenix.jubao.R.string.coin_collect_ad_play_failed), Toast.LENGTH_SHORT);
        }

        Logger.log(dialog.TAG, "onRewardedVideoAdPlayFailed error:" + errorCode.getFullErrorInfo());
    }

    @Override
    public void onRewardedVideoAdClosed(@NotNull ATAdInfo entity) {

        // The next ad is loaded here. When it finishes loading, onRewardedVideoAdLoaded shows it
        // only if the loading layout is visible.
        ATRewardVideoAd rewardVideoAd = dialog.rewardVideoAd;
        if (rewardVideoAd!=null) {
            rewardVideoAd.load();
        }

        // Coins are only collected once the reward callback has fired
        if (dialog.isLoadAdSuccess) {
            // Calls resolveCollectCoin(true) only when onReward has set the flag.
            dialog.resolveCollectCoin(true);
        }
        Logger.log(dialog.TAG, "onRewardedVideoAdClosed:\n" + entity);
    }
}
