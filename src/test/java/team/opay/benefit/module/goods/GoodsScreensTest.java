/*
 * Drives the goods screens under Robolectric against the local backend that ServerTest starts. It
 * covers confirm-order pricing, coupon choice and submission, the clipboard dialog's path to the
 * goods detail page, a failed trade authorisation, the seckill tabs and PlatformInfo's lookup
 * rules. The field a holds the screen under test: order() and next() set it, and the view helpers
 * read from it, so one of those two must run first. Steps that need a server answer after a click
 * go through waitFor.
 */
package team.opay.benefit.module.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static team.opay.benefit.R.id.*;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.*;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import app.image2.PlatformInfo;
import com.baichuan.nb_trade.TradeAuth;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import java.math.BigDecimal;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import team.opay.benefit.bean.net.*;
import team.opay.benefit.module.command.ClipboardGoodsDialog;
import team.opay.benefit.module.coupons.ConfirmOrderActivity;
import team.opay.benefit.module.goods.detail.MiddleDetailActivity;
import team.opay.benefit.module.seckill.SecKillActivity;
import testsupport.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest extends ServerTest {
    Activity a;

    /**
     * Consumes the intent that from started last and runs it through setup, so each call moves one
     * step along a launch chain.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Starts ConfirmOrderActivity from a blank host with a pre-order priced 60 whose two amount
     * fields both get amount. It makes that screen the current one and reports whether it is
     * already finishing after setup.
     */
    boolean order(String type, String id, String amount) {
        Activity host = Robolectric.setupActivity(Activity.class);
        BigDecimal p = new BigDecimal(amount);
        ConfirmOrderActivity.Companion.start(host, "1", 1, 3,
                new VirtualOrderPreRsp(type, id, 11L, "卡", null, null, 1, new BigDecimal(60), p, p, null), type);
        return (a = next(host, ConfirmOrderActivity.class)).isFinishing();
    }

    View v(int id) {
        return a.findViewById(id);
    }

    boolean vis(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Joins the text, the current text colour and whether a background is set, so one equals
     * checks all three; 即将开始-1false is that text with colour -1 and no background.
     */
    static String text(View v) {
        TextView t = (TextView) v;
        return t.getText() + "" + t.getCurrentTextColor() + (t.getBackground() != null);
    }

    String t(int id) {
        return text(v(id));
    }

    /**
     * Checks that the button disables at once on tap, then reads the pay_req JSON from the intent
     * the screen starts; that intent is consumed.
     */
    JSONObject submit() throws Exception {
        v(tv_sure).performClick();
        assertFalse(v(tv_sure).isEnabled());
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return new JSONObject(shadowOf(a).getNextStartedActivity().getStringExtra("pay_req"));
    }

    /**
     * Worked case: goods priced 60.00 and ordered at 50.00 show 10.00 off. The 5.00 best coupon is
     * applied without any choice, so the button reads 45.00, and the second payment row yields
     * payType 2 in the server's order.
     */
    @Test
    public void cardOrderTakesBestCouponAndCreatesOrder() throws Exception {
        storage.setToken(server.login("m"));
        order("card", null, "50.00");
        waitFor(() -> ((ViewGroup) v(pay_list)).getChildCount() == 2);
        assertTrue(t(tv_goods_name).startsWith("卡") && t(tv_goods_price).contains("60.00") && t(tv_sale_price).contains("10.00"));
        assertTrue(t(tv_coupon_amount).contains("5.00") && t(tv_sure).contains("45.00") && vis(tv_best_coupon));
        ((ViewGroup) v(pay_list)).getChildAt(1).performClick();
        String order = server.orderRequest(submit().getString("orderId"));
        assertTrue(order.contains("\"couponId\":\"3\",\"amount\":45.00,\"payType\":2"));
    }

    @Test
    public void orderCouponBranchesAndFailures() throws Exception {
        order("card", null, "0.50"); // signed out
        waitFor(() -> vis(retry_layout));
        storage.setToken(server.login("m"));
        v(retry_layout).performClick();
        // The 0.50 order is fully covered by the coupon, so nothing is left to pay: the request
        // carries payType -1 and the pay-type row is hidden.
        waitFor(() -> t(tv_amount).startsWith("0.00-"));
        assertEquals(-1, submit().getInt("payType"));
        assertFalse(vis(ll_pay_type));
        // Picking row 1 of the coupon list puts the amount back to 0.50 and hides the best-coupon
        // tag.
        v(ll_coupon_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertTrue(t(tv_amount).startsWith("0.50-") && !vis(tv_best_coupon));

        order("coupon", "21", "30.00"); // no coupon query
        waitFor(() -> ((ViewGroup) v(pay_list)).getChildCount() == 2);
        // With two payment rows but none chosen, the tap only toasts and the button comes back
        // enabled.
        v(tv_sure).performClick();
        waitFor(() -> v(tv_sure).isEnabled());
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) v(action_bar)).getChildAt(0).performClick();
        ((FragmentActivity) a).getSupportFragmentManager().executePendingTransactions();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The action bar's first child opens a dialog once pending fragment transactions run; its
        // negative button is what finishes the screen.
        waitFor(a::isFinishing);
        // A coupon pre-order with id x1 finishes the screen during setup.
        assertTrue(order("coupon", "x1", "1"));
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
        // MiddleDetailActivity finishes itself and hands on to GoodsDetailActivity, which receives
        // the dialog data's 2 as its channel extra.
        Activity middle = next(host, MiddleDetailActivity.class);
        waitFor(middle::isFinishing);
        a = next(middle, GoodsDetailActivity.class);
        assertEquals(2, a.getIntent().getIntExtra("channel", 0));
        AppBarLayout bar = (AppBarLayout) v(app_bar);
        // A new listener is built for each offset, so the kept icon is not held in one listener
        // object. Offset -1 after 0 keeps ic_aty_back, the full scroll range switches to
        // ic_gd_style2_back, and -1 after that keeps it.
        int[] offsets = {0, -1, -bar.getTotalScrollRange(), -1}; // expanded, between keeps, collapsed
        for (int i = 0; i < 4; i++) {
            new goods.detail.GoodsDetailOffsetListener((GoodsDetailActivity) a).onOffsetChanged(bar, offsets[i]);
            Object icon = ((ImageView) v(details_close)).getDrawable();
            assertEquals(i > 1 ? team.opay.benefit.R.drawable.ic_gd_style2_back : team.opay.benefit.R.drawable.ic_aty_back, shadowOf((Drawable) icon).getCreatedFromResId());
        }
    }

    @Test
    public void taobaoAuthError() throws Exception {
        // failAuth is static, so it is reset straight after setup to keep later tests unaffected.
        TradeAuth.failAuth = true;
        a = Robolectric.setupActivity(MiddleDetailActivity.class);
        TradeAuth.failAuth = false;
        waitFor(() -> t(tv_auth_state).startsWith("auth cancelled"));
        assertEquals("淘宝授权失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seckillTabsFromServerAndStatusMapping() throws Exception {
        SecKillActivity s = Robolectric.setupActivity(SecKillActivity.class);
        TabLayout tabs = s.findViewById(tab_layout);
        waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("08:00-2159false", text(tabs.findViewById(tv_sale_time)));
        List<SecKillItem> items = s.getViewModel().getActivityList();
        // Five items with statuses 0, 1, 2, 3 and null replace the list; notifying the
        // RecyclerView inside the pager rebuilds the tabs, which then number five.
        items.clear();
        for (Integer status : new Integer[] {0, 1, 2, 3, null}) items.add(new SecKillItem(0L, status, null));
        ((androidx.recyclerview.widget.RecyclerView) ((ViewGroup) s.findViewById(view_pager)).getChildAt(0)).getAdapter().notifyDataSetChanged();
        tabs.getTabAt(2).select();
        // Status null gives an empty label; only the selected tab 2 has a background and a
        // different colour.
        String[] labels = {"即将开始-1false", "已开抢-1false", "抢购中-14801106true", "已结束-1false", "-1false"};
        for (int i = 0; i < 5; i++) assertEquals(labels[i], text(tabs.getTabAt(i).getCustomView().findViewById(tv_sale_state)));
    }

    @Test
    public void platformInfoRules() {
        PlatformInfo p = PlatformInfo.instance;
        // Platforms 1 and 101, 13 and 15, and 12 and 99 share icons; 101 is supported, while 12 is
        // not and has no URL.
        assertTrue(p.getPlatformIcon(1) == p.getPlatformIcon(101) && p.getPlatformIcon(13) == p.getPlatformIcon(15));
        assertTrue(p.getPlatformIcon(12) == p.getPlatformIcon(99));
        assertEquals("淘宝聚宝卡" + PlatformInfo.VIPSHOP_URL, p.getPlatformName(1) + p.getPlatformName(12) + p.getPlatformUrl(3));
        assertTrue(p.isSupportedPlatform(101) && !p.isSupportedPlatform(12) && p.getPlatformUrl(12) == null);
        a = Robolectric.setupActivity(Activity.class);
        shadowOf(a.getPackageManager()).addPackage("com.jingdong.app.mall");
        // Platform 2 counts as installed once the package manager knows its package; 5 is not
        // installed with a context, but a null context answers true.
        assertTrue(p.isPlatformInstalled(2, a) && !p.isPlatformInstalled(5, a) && p.isPlatformInstalled(5, null));
    }
}
