package team.opay.benefit.module.coupons;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static team.opay.benefit.R.id.*;

import android.app.Activity;
import android.view.*;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.math.BigDecimal;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import team.opay.benefit.bean.net.*;
import testsupport.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest extends ServerTest {
    ConfirmOrderActivity a;

    boolean open(String type, String id, String amount) {
        Activity host = Robolectric.setupActivity(Activity.class);
        BigDecimal p = new BigDecimal(amount);
        ConfirmOrderActivity.Companion.start(host, "1", 1, 3,
                new VirtualOrderPreRsp(type, id, 11L, "卡", null, null, 1, new BigDecimal(60), p, p, null), type);
        a = Robolectric.buildActivity(ConfirmOrderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        return a.isFinishing();
    }

    View v(int id) {
        return a.findViewById(id);
    }

    boolean vis(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    String t(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    JSONObject submit() throws Exception {
        v(tv_sure).performClick();
        assertFalse(v(tv_sure).isEnabled());
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return new JSONObject(shadowOf(a).getNextStartedActivity().getStringExtra("pay_req"));
    }

    @Test
    public void cardOrderTakesBestCouponAndCreatesOrder() throws Exception {
        storage.setToken(server.login("m"));
        open("card", null, "50.00");
        waitFor(() -> ((ViewGroup) v(pay_list)).getChildCount() == 2);
        assertTrue(t(tv_goods_name).equals("卡") && t(tv_goods_price).contains("60.00") && t(tv_sale_price).contains("10.00") && t(tv_coupon_amount).contains("5.00"));
        assertTrue(t(tv_sure).contains("45.00") && vis(tv_best_coupon));
        ((ViewGroup) v(pay_list)).getChildAt(1).performClick();
        String order = server.orderRequest(submit().getString("orderId"));
        assertTrue(order, order.matches(".*\"couponId\":\"3\",\"amount\":45.00,\"payType\":2.*"));
    }

    @Test
    public void couponBranchesAndFailures() throws Exception {
        open("card", null, "0.50"); // signed out: the coupon query fails
        waitFor(() -> vis(retry_layout));
        storage.setToken(server.login("m"));
        v(retry_layout).performClick();
        waitFor(() -> t(tv_amount).equals("0.00")); // the 1.00 coupon covers it all
        assertEquals(-1, submit().getInt("payType"));
        assertFalse(vis(ll_pay_type));
        v(ll_coupon_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // none
        assertTrue(t(tv_amount).equals("0.50") && !vis(tv_best_coupon));

        open("coupon", "21", "30.00"); // no coupon query; no pay type chosen
        waitFor(() -> ((ViewGroup) v(pay_list)).getChildCount() == 2);
        v(tv_sure).performClick();
        waitFor(() -> v(tv_sure).isEnabled());
        assertEquals("30.00请选择支付方式", t(tv_amount) + ShadowToast.getTextOfLatestToast());
        ((ViewGroup) v(action_bar)).getChildAt(0).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(a::isFinishing);
        assertTrue(open("coupon", "x1", "1") && Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get().isFinishing());
    }
}
