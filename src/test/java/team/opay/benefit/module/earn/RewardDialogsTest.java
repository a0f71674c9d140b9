package team.opay.benefit.module.earn;

import static org.junit.Assert.*;
import static team.opay.benefit.module.earn.EarnFragmentTest.*;

import android.view.View;
import app.analytics.Analytics;
import app.earn.reward.*;
import coin.collect.ad.CoinRewardAdListener;
import com.anythink.core.api.*;
import com.anythink.rewardvideo.api.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import team.opay.benefit.R;
import team.opay.benefit.module.earn.coinCollect.CoinToCollectDialog;
import testsupport.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class RewardDialogsTest extends ServerTest {

    static <D extends RewardVideoDialog> D open(EarnFragment f, int button, String tag) throws Exception {
        if (button != 0) f.requireView().findViewById(button).performClick();
        waitFor(() -> f.getChildFragmentManager().findFragmentByTag(tag) != null);
        return (D) f.getChildFragmentManager().findFragmentByTag(tag);
    }

    static void watch(RewardVideoDialog d, String result, String location) throws Exception {
        View v = d.requireView();
        v.findViewById(R.id.tv_watch_video).performClick();
        assertEquals(View.VISIBLE, shown(v, R.id.loading_layout));
        waitFor(() -> text(v, R.id.tv_reward_result).equals(result));
        assertEquals(View.GONE, shown(v, R.id.loading_layout));
        assertTrue("closing reloads", d.rewardVideoAd.isAdReady());
        assertTrue(Analytics.instance.getEvents().toString().contains("(adExposure, {ad_location=" + location));
    }

    @Test
    public void signAndMissedDayVideosGrantTheExtraReward() throws Exception {
        EarnFragment f = openEarnPage(storage);
        watch(open(f, R.id.tv_sign_in, "DailySignDialog"), "获得50元宝", "3");
        new UnSignInDialog().show(f.getChildFragmentManager(), "UnSignInDialog");
        watch(open(f, 0, "UnSignInDialog"), "获得50元宝", "4");
    }

    @Test
    public void coinCollectVideoDoublesTheCoinsOnClose() throws Exception {
        watch(open(openEarnPage(storage), R.id.tv_collect_coin, "CoinToCollectDialog"), "获得60元宝", "8");
    }

    @Test
    public void failuresPlainCollectAndCallbacksAfterTheDialogIsGone() throws Exception {
        CoinToCollectDialog d = open(openEarnPage(storage), R.id.tv_collect_coin, "CoinToCollectDialog");
        View v = d.requireView();
        ATRewardVideoAd.failLoads = true;
        v.findViewById(R.id.tv_watch_video).performClick();
        waitFor(() -> shown(v, R.id.loading_layout) == View.GONE);
        ATRewardVideoAd.failLoads = false;
        assertEquals("视频播放失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        d.rewardVideoAd.show(d.requireActivity());
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        v.findViewById(R.id.tv_collect_direct).performClick();
        waitFor(() -> text(v, R.id.tv_reward_result).equals("获得30元宝"));

        ATAdInfo info = new ATAdInfo(0, "p");
        CoinToCollectDialog gone = new CoinToCollectDialog();
        for (ATRewardVideoListener l : new ATRewardVideoListener[]{new RewardVideoListener(new EarnFragment()),
                new DailySignRewardListener(new DailySignDialog()),
                new UnSignInRewardListener(new UnSignInDialog()), new CoinRewardAdListener(gone)}) {
            l.onRewardedVideoAdLoaded();
            l.onRewardedVideoAdPlayStart(info);
            l.onReward(info);
            l.onRewardedVideoAdFailed(new AdError("1", "late"));
            l.onRewardedVideoAdPlayFailed(new AdError("1", "late"), info);
        }
        assertFalse(gone.isLoadAdSuccess);
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
