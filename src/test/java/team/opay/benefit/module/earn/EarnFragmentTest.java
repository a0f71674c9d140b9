package team.opay.benefit.module.earn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.*;
import android.widget.TextView;
import app.analytics.Analytics;
import app.earn.reward.CoinIncreaseTask;
import app.url.DefaultStorage;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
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
import team.opay.benefit.widget.DailySignView;
import testsupport.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class EarnFragmentTest extends ServerTest {
    public static JsonObject call(DefaultStorage s, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.getBaseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + s.getToken());
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject().getAsJsonObject("data");
    }

    public static void signIn(DefaultStorage s) throws Exception {
        s.setToken(call(s, "/api/login/wechat", "{\"code\":\"t\"}").get("token").getAsString());
    }

    static EarnFragment openEarnPage(DefaultStorage s) throws Exception {
        signIn(s);
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        EarnFragment f = (EarnFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_container);
        waitFor(() -> text(f.requireView(), R.id.tv_my_coins).equals("我的元宝：0"));
        return f;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void dailyTaskVideoGrantsCoinsAndCountsThemUp() throws Exception {
        EarnFragment f = openEarnPage(storage);
        View v = f.requireView();
        int today = LocalDate.now().getDayOfWeek().getValue();
        View day = ((ViewGroup) v.findViewById(R.id.sign_day_1).getParent()).getChildAt(today - 1);
        assertEquals("今天", text(day, today == 7 ? R.id.tv_sunday_sign_day : R.id.tv_sign_day));

        v.findViewById(R.id.tv_daily_task).performClick();
        assertEquals(View.VISIBLE, shown(v, R.id.loading_layout));
        waitFor(() -> text(v, R.id.tv_get_coin_amount).equals("+50"));
        assertEquals("我的元宝：50", text(v, R.id.tv_my_coins));
        assertEquals(View.GONE, shown(v, R.id.loading_layout));
        assertTrue(Analytics.instance.getEvents().toString().contains("(adExposure, {ad_location=6, ad_firm=0})"));
        assertTrue("closing reloads the ad", f.getDailyTaskVideoAd().isAdReady());

        f.receivedCoin = 7;
        CoinIncreaseTask task = new CoinIncreaseTask(10, f);
        v.findViewById(R.id.iv_gesture).setVisibility(View.GONE);
        for (String shown : new String[]{"+8", "+9", "+10"}) {
            assertEquals(View.GONE, shown(v, R.id.iv_gesture));
            task.run();
            assertEquals(shown, text(v, R.id.tv_get_coin_amount));
        }
        assertEquals(View.GONE, shown(v, R.id.tv_increase) & shown(v, R.id.tv_get_coin_prompt));
        assertEquals(View.VISIBLE, shown(v, R.id.iv_gesture));
    }

    @Test
    public void loadFailureTellsOnlyWhileLoadingShowsAndPlayFailureAlways() throws Exception {
        EarnFragment f = openEarnPage(storage);
        ATRewardVideoAd.failLoads = true;
        f.requireView().findViewById(R.id.tv_daily_task).performClick();
        waitFor(() -> shown(f.requireView(), R.id.loading_layout) == View.GONE);
        assertEquals("操作失败请重试", ShadowToast.getTextOfLatestToast());
        f.getDailyTaskVideoAd().load();
        shadowOf(Looper.getMainLooper()).idle();
        ATRewardVideoAd.failLoads = false;
        assertEquals(1, ShadowToast.shownToastCount());
        f.getDailyTaskVideoAd().show(f.requireActivity());
        waitFor(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void dailySignViewDayRules() {
        PointInfo point = new PointInfo(3, "point", null, 15, false);
        DailySignView day3 = day(3), sunday = day(7);
        day3.setSignData(3, point);
        day3.setCurrentSignData(point, true);
        assertEquals("new user: double", "今天30元宝", text(day3, R.id.tv_sign_day) + text(day3, R.id.tv_sign_coin));
        day3.setSignData(5, new PointInfo(3, "point", null, 15, true));
        assertEquals("已签到", text(day3, R.id.tv_sign_coin));
        day3.setSignData(5, point);
        assertEquals("未签到", text(day3, R.id.tv_sign_coin));
        day3.setSignData(1, new PointInfo(3, "bonus", "最高1元", 100, false));
        assertEquals("最高1元", text(day3, R.id.tv_sign_coin));
        assertNull(sunday.findViewById(R.id.tv_sign_coin));
        sunday.setSignData(7, new PointInfo(7, "point", null, 100, false));
        assertEquals("今天100元宝", text(sunday, R.id.tv_sunday_sign_day) + text(sunday, R.id.tv_sunday_sign_coin));
    }

    static DailySignView day(int signDay) {
        return new DailySignView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.signDay, "" + signDay).build());
    }
}
