package team.opay.benefit.module.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static team.opay.benefit.R.id.*;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.*;
import androidx.fragment.app.FragmentActivity;
import app.image2.PlatformInfo;
import com.baichuan.nb_trade.TradeAuth;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import team.opay.benefit.bean.net.*;
import team.opay.benefit.module.command.ClipboardGoodsDialog;
import team.opay.benefit.module.goods.detail.MiddleDetailActivity;
import team.opay.benefit.module.seckill.SecKillActivity;
import team.opay.benefit.module.seckillDetail.SeckillGoodsDetailActivity;
import testsupport.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest extends ServerTest {

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static String text(ViewGroup v, int id) {
        TextView t = v.findViewById(id);
        return t.getText() + "" + t.getCurrentTextColor() + (t.getBackground() != null);
    }

    @Test
    public void clipboardGoodsAuthoriseThenOpenDetail() throws Exception {
        storage.setToken(server.login("m"));
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ClipboardGoodsDialog dialog = ClipboardGoodsDialog.newInstance(new GoodsDetailData(2, "h5", "click", "oauth"));
        List<Object> searched = new ArrayList<>();
        dialog.setOnSearchListener(() -> searched.add(null) ? null : null);
        dialog.showNow(host.getSupportFragmentManager(), "c");
        dialog.getDialog().findViewById(tv_goods_detail).performClick();
        assertEquals("homecommodity_popup_detailbtn_click", app.analytics.Analytics.instance.getEvents().get(0).getFirst());
        assertTrue(searched.size() == 1 && !dialog.getDialog().isShowing());
        MiddleDetailActivity middle = next(host, MiddleDetailActivity.class);
        waitFor(middle::isFinishing);
        GoodsDetailActivity detail = next(middle, GoodsDetailActivity.class);
        assertEquals(2, detail.getIntent().getIntExtra("channel", 0));
        // Expanded, between (keeps the last icon), collapsed, between
        AppBarLayout bar = detail.findViewById(app_bar);
        int[] offsets = {0, -1, -bar.getTotalScrollRange(), -1};
        for (int i = 0; i < 4; i++) {
            new goods.detail.GoodsDetailOffsetListener(detail).onOffsetChanged(bar, offsets[i]);
            GradientDrawable icon = (GradientDrawable) ((ImageView) detail.findViewById(details_close)).getDrawable();
            assertEquals(i > 1 ? 0xFF808E9B : 0xFF1E272E, icon.getColor().getDefaultColor());
        }
    }

    @Test
    public void taobaoAuthFailures() throws Exception {
        TradeAuth.failAuth = true;
        TextView state = Robolectric.setupActivity(MiddleDetailActivity.class).findViewById(tv_auth_state);
        TradeAuth.failAuth = false;
        waitFor(() -> state.getText().toString().equals("auth cancelled"));
        assertEquals(state.getContext().getString(team.opay.benefit.R.string.top_auth_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seckillTabsOpenTheDetailAndMapStatus() throws Exception {
        SecKillActivity s = Robolectric.setupActivity(SecKillActivity.class);
        TabLayout tabs = s.findViewById(tab_layout);
        waitFor(() -> tabs.getTabCount() == 4);
        assertTrue(text(tabs, tv_sale_time).startsWith("08:00-2159"));
        ViewGroup pages = (ViewGroup) ((ViewGroup) s.findViewById(view_pager)).getChildAt(0);
        pages.getChildAt(0).performClick();
        assertNotNull(next(s, SeckillGoodsDetailActivity.class));
        List<SecKillItem> items = s.getViewModel().getActivityList();
        items.clear();
        for (Integer status : new Integer[] {0, 1, 2, 3, null}) items.add(new SecKillItem(0L, status, null));
        ((androidx.recyclerview.widget.RecyclerView) pages).getAdapter().notifyDataSetChanged();
        tabs.getTabAt(2).select();
        String[] labels = {"即将开始-1false", "已开抢-1false", "抢购中-14801106true", "已结束-1false", "-1false"};
        for (int i = 0; i < 5; i++) assertEquals(labels[i], text((ViewGroup) tabs.getTabAt(i).getCustomView(), tv_sale_state));
    }

    @Test
    public void platformInfoRules() {
        android.content.Context host = RuntimeEnvironment.getApplication();
        PlatformInfo p = PlatformInfo.instance;
        assertTrue(p.getPlatformIcon(1) == p.getPlatformIcon(101) && p.getPlatformIcon(13) == p.getPlatformIcon(15));
        assertTrue(p.getPlatformIcon(12) == p.getPlatformIcon(99) && p.getPlatformIcon(12) != p.getPlatformIcon(14));
        assertEquals("淘宝聚宝卡" + PlatformInfo.VIPSHOP_URL, p.getPlatformName(1) + p.getPlatformName(12) + p.getPlatformUrl(3));
        assertTrue(p.isSupportedPlatform(101) && !p.isSupportedPlatform(12) && p.getPlatformUrl(12) == null);
        shadowOf(host.getPackageManager()).addPackage("com.jingdong.app.mall");
        assertTrue(p.isPlatformInstalled(2, host) && !p.isPlatformInstalled(5, host) && p.isPlatformInstalled(5, null));
    }
}
