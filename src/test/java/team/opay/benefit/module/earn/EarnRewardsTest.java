/*
 * Covers the earn page shown in MainActivity and the reward flows it starts, against the local
 * server from ServerTest. signIn logs in with a raw URLConnection and stores the token from the
 * reply's data object. open() signs in, starts MainActivity, takes the EarnFragment in
 * main_container, and waits until the coin label reads zero. The tests then click buttons that
 * load reward-video ads and check the coin texts, the views shown, and the adExposure location
 * recorded in Analytics. ATRewardVideoAd.failLoads is a static switch that makes ad loads fail
 * until it is reset.
 */
package team.opay.benefit.module.earn;

import static android.view.View.*;
import static org.junit.Assert.*;

import android.view.*;
import android.widget.TextView;
import app.earn.reward.CoinIncreaseTask;
import app.analytics.Analytics;
import com.anythink.rewardvideo.api.*;
import com.google.gson.*;
import java.io.InputStreamReader;
import java.net.*;
import java.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import team.opay.benefit.R;
import team.opay.benefit.bean.net.PointInfo;
import team.opay.benefit.module.MainActivity;
import team.opay.benefit.module.earn.coinCollect.CoinToCollectDialog;
import team.opay.benefit.module.earn.exchange.ExchangeGoldActivity;
import team.opay.benefit.widget.DailySignView;
import testsupport.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class EarnRewardsTest extends ServerTest {
    void signIn() throws Exception {
        URLConnection c = new URL(storage.getBaseUrl() + "/api/login/wechat").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{\"code\":\"t\"}".getBytes());
        storage.setToken(JsonParser.parseReader(new InputStreamReader(c.getInputStream())).getAsJsonObject()
                .getAsJsonObject("data").get("token").getAsString());
    }

    EarnFragment open() throws Exception {
        signIn();
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        EarnFragment f = (EarnFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The coin label shows zero only after the user data has loaded, so tests start from a
        // loaded page.
        waitFor(() -> t(f.requireView(), R.id.tv_my_coins).equals("我的元宝：0"));
        return f;
    }

    static String t(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int vis(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    static boolean tracked(String location) {
        return Analytics.instance.getEvents().toString().contains("(adExposure, {ad_location=" + location + ", ad_firm=0})");
    }

    @Test
    public void dailyTaskVideoCoinsCountUp() throws Exception {
        EarnFragment f = open();
        View v = f.requireView();
        // getDayOfWeek is 1 for Monday through 7 for Sunday, so child today minus 1 among
        // sign_day_1's siblings is today's view. Sunday's view uses different ids.
        int today = LocalDate.now().getDayOfWeek().getValue();
        View day = ((ViewGroup) v.findViewById(R.id.sign_day_1).getParent()).getChildAt(today - 1);
        assertEquals("今天", t(day, today == 7 ? R.id.tv_sunday_sign_day : R.id.tv_sign_day));

        v.findViewById(R.id.tv_daily_task).performClick();
        assertEquals(VISIBLE, vis(v, R.id.loading_layout));
        // The daily task shows loading at once, then a reward of 50 with the gesture hint once the
        // video ad is done.
        waitFor(() -> t(v, R.id.tv_get_coin_amount).equals("+50") && vis(v, R.id.iv_gesture) == VISIBLE);
        // GONE is 8, VISIBLE 0 and INVISIBLE 4, so the bitwise AND equals 8 only if all three
        // views are GONE. For example, 8 & 0 & 8 is 0.
        assertEquals(GONE, vis(v, R.id.tv_increase) & vis(v, R.id.tv_get_coin_prompt) & vis(v, R.id.loading_layout));
        assertTrue(tracked("6") && f.getDailyTaskVideoAd().isAdReady());
        // Counting up from 7 toward 10, each run adds one and stops at the target, giving +8, +9,
        // +10, +10.
        f.receivedCoin = 7;
        Runnable task = new CoinIncreaseTask(10, f);
        String shown = "";
        for (int i = 0; i < 4; i++) {
            task.run();
            shown += t(v, R.id.tv_get_coin_amount);
        }
        assertEquals("+8+9+10+10", shown);
    }

    @Test
    public void dailySignViewDayRules() {
        PointInfo point = new PointInfo(3, "point", null, 15, false);
        DailySignView day3 = day(3), sunday = day(7);
        // On day 3 with today as day 3, the view reads today and shows 30 coins for a point value
        // of 15.
        day3.setSignData(3, point);
        day3.setCurrentSignData(point, true);
        assertEquals("今天30元宝", t(day3, R.id.tv_sign_day) + t(day3, R.id.tv_sign_coin));
        // For a past day (today 5), the signed flag chooses between the signed and not-signed
        // labels.
        day3.setSignData(5, new PointInfo(3, "point", null, 15, true));
        assertEquals("已签到", t(day3, R.id.tv_sign_coin));
        day3.setSignData(5, point);
        assertEquals("未签到", t(day3, R.id.tv_sign_coin));
        // A bonus entry shows its own text instead of a coin amount. The Sunday view fills its
        // separate Sunday ids.
        day3.setSignData(1, new PointInfo(3, "bonus", "最高1元", 100, false));
        sunday.setSignData(7, new PointInfo(7, "point", null, 100, false));
        assertEquals("最高1元今天100元宝", t(day3, R.id.tv_sign_coin) + t(sunday, R.id.tv_sunday_sign_day) + t(sunday, R.id.tv_sunday_sign_coin));
    }

    static DailySignView day(int n) {
        // The signDay attribute sets which weekday the view stands for.
        return new DailySignView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.signDay, "" + n).build());
    }

    static <D extends RewardVideoDialog> D dialog(EarnFragment f, int button, String tag) throws Exception {
        f.requireView().findViewById(button).performClick();
        waitFor(() -> f.getChildFragmentManager().findFragmentByTag(tag) != null);
        // The cast is unchecked, so the caller's expected type must match the fragment with that
        // tag.
        return (D) f.getChildFragmentManager().findFragmentByTag(tag);
    }

    static void watch(RewardVideoDialog d, String result, String location) throws Exception {
        View v = d.requireView();
        v.findViewById(R.id.tv_watch_video).performClick();
        waitFor(() -> t(v, R.id.tv_reward_result).equals(result));
        assertTrue(tracked(location) && d.rewardVideoAd.isAdReady());
    }

    @Test
    public void signedDayVideoReward() throws Exception {
        // A video from the sign dialog gives 50 coins and records location 3. The coin-collect
        // dialog gives 60 and records location 8.
        watch(dialog(open(), R.id.tv_sign_in, "DailySignDialog"), "获得50元宝", "3");
    }

    @Test
    public void coinCollectVideoDoubles() throws Exception {
        watch(dialog(open(), R.id.tv_collect_coin, "CoinToCollectDialog"), "获得60元宝", "8");
    }

    /** The ad starts playing only after its dialog or page is gone. */
    @Test
    public void playStartAfterScreenIsGone() throws Exception {
        EarnFragment f = open();
        androidx.fragment.app.FragmentActivity a = f.requireActivity();
        // Each dialog is shown until its ad exists, then its ad is played and the dialog
        // dismissed. The daily-task ad is checked by removing the whole fragment.
        for (RewardVideoDialog d : new RewardVideoDialog[] {new DailySignDialog(), new UnSignInDialog(), new CoinToCollectDialog()}) {
            d.show(f.getChildFragmentManager(), d.TAG);
            waitFor(() -> d.rewardVideoAd != null);
            playAfter(d.rewardVideoAd, a, () -> { d.dismiss(); f.getChildFragmentManager().executePendingTransactions(); });
        }
        playAfter(f.getDailyTaskVideoAd(), a, () -> a.getSupportFragmentManager().beginTransaction().remove(f).commitNow());
    }

    static void playAfter(ATRewardVideoAd ad, android.app.Activity a, Runnable close) throws Exception {
        ad.load();
        // The first wait covers loading. The second passes only when the ad reports ready again
        // after the screen closes.
        waitFor(ad::isAdReady);
        ad.show(a);
        close.run();
        waitFor(ad::isAdReady);
    }

    @Test
    public void loadAndPlayFailures() throws Exception {
        EarnFragment f = open();
        // With failLoads set, the daily task shows the retry toast and the collect dialog shows
        // the playback-failure toast, with loading hidden in both.
        ATRewardVideoAd.failLoads = true;
        f.requireView().findViewById(R.id.tv_daily_task).performClick();
        waitFor(() -> vis(f.requireView(), R.id.loading_layout) == GONE);
        assertEquals("操作失败请重试", ShadowToast.getTextOfLatestToast());
        f.getDailyTaskVideoAd().load();
        CoinToCollectDialog d = dialog(f, R.id.tv_collect_coin, "CoinToCollectDialog");
        View v = d.requireView();
        v.findViewById(R.id.tv_watch_video).performClick();
        waitFor(() -> vis(v, R.id.loading_layout) == GONE);
        // The flag is static, so it is reset before the next assertion could throw and leave later
        // tests with failing loads.
        ATRewardVideoAd.failLoads = false;
        assertEquals("视频播放失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        // Showing the daily-task ad that failed to load adds a third toast.
        f.getDailyTaskVideoAd().show(f.requireActivity());
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        // Collecting without the video gives 30 coins.
        v.findViewById(R.id.tv_collect_direct).performClick();
        waitFor(() -> t(v, R.id.tv_reward_result).equals("获得30元宝"));
    }

    @Test
    public void goldExchangeRetry() throws Exception {
        ExchangeGoldActivity a = Robolectric.setupActivity(ExchangeGoldActivity.class);
        View content = a.findViewById(R.id.content_view), retry = a.findViewById(R.id.retry_layout);
        // With no token, the exchange page shows its retry view. After signing in, retry brings up
        // the content with the exchange ratio.
        waitFor(() -> retry.getVisibility() == VISIBLE);
        signIn();
        retry.performClick();
        waitFor(() -> content.getVisibility() == VISIBLE && retry.getVisibility() == GONE);
        assertEquals("兑换比例：10000元宝=1元约可兑换0.00元", t(content, R.id.tv_my_gold_desc) + t(content, R.id.tv_save));
    }
}
