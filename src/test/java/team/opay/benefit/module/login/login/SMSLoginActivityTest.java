/*
 * Tests the SMS login screen against the local backend: requesting a code, logging in with the
 * code the server issued, and the consent, phone and code checks that run before any request.
 * open() builds the screen from the intent that SMSLoginActivity.start fires, read from the
 * application's shadow. tap() refills both fields before every click, so each step states its full
 * input.
 */
package team.opay.benefit.module.login.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.widget.*;
import app.analytics.Analytics;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import team.opay.benefit.BenefitApplication;
import team.opay.benefit.R;
import team.opay.benefit.module.MainActivity;
import testsupport.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class SMSLoginActivityTest extends ServerTest {
    static final String PHONE = "13800000000";
    SMSLoginActivity a;

    void open(int type) {
        SMSLoginActivity.start(Robolectric.buildActivity(MainActivity.class).get(), type);
        a = Robolectric.buildActivity(SMSLoginActivity.class, shadowOf(BenefitApplication.getInstance()).getNextStartedActivity()).setup().get();
    }

    void tap(int id, String phone, String code) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_sms_code)).setText(code);
        // SystemClock.sleep advances Robolectric's clock by a second, so each click is at least
        // that far from the previous one.
        SystemClock.sleep(1000);
        a.findViewById(id).performClick();
    }

    boolean toast(String s) {
        return s.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsIn() throws Exception {
        storage.setPolicyChecked(true);
        Analytics.instance.getEvents().clear();
        open(SMSLoginActivity.TYPE_OTHER);
        assertTrue(((CheckBox) a.findViewById(R.id.cb_agree_policy)).isChecked());
        // TYPE_OTHER logs one show event with login_type=2.
        assertEquals("[(s_login_show, {login_type=2})]", Analytics.instance.getEvents().toString());
        tap(R.id.sms_code_view, PHONE, "");
        // After the code request the code button is disabled, and the login text turns
        // text_1e272e.
        waitFor(() -> !a.findViewById(R.id.sms_code_view).isEnabled());
        assertEquals(a.getColor(R.color.text_1e272e), ((TextView) a.findViewById(R.id.tv_sms_login)).getCurrentTextColor());
        // server.lastSmsCode returns the code the backend issued for that number, or null if none
        // was issued.
        tap(R.id.tv_sms_login, PHONE, server.lastSmsCode(PHONE));
        waitFor(a::isFinishing);
        assertEquals(PHONE, BenefitApplication.getInstance().graph.get(app.auth.AuthInfoManager.class).getMobile());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rulesByType() throws Exception {
        open(SMSLoginActivity.TYPE_OTHER);
        tap(R.id.sms_code_view, PHONE, "");
        assertTrue(toast(a.getString(R.string.agree_protocol)));
        a.findViewById(R.id.cb_agree_policy).performClick();
        assertTrue(storage.isPolicyChecked());
        tap(R.id.sms_code_view, "12345", "");
        assertTrue(toast(a.getString(R.string.sms_login_phone_invalid)));
        // This number passes the local check but the server refuses it: the error toast shows, the
        // code button is enabled again and no code is stored for PHONE.
        tap(R.id.sms_code_view, "23800000000", "");
        waitFor(() -> toast("网络请求错误"));
        assertTrue(a.findViewById(R.id.sms_code_view).isEnabled());
        assertNull(server.lastSmsCode(PHONE));
        tap(R.id.sms_code_view, PHONE, "");
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        // An empty code is refused on the screen itself; a wrong code reaches the server, whose
        // error is toasted and whose loading view is then hidden.
        tap(R.id.tv_sms_login, PHONE, "");
        assertTrue(toast(a.getString(R.string.sms_login_code_error)));
        tap(R.id.tv_sms_login, PHONE, "12345");
        waitFor(() -> toast("验证码错误"));
        assertFalse(a.findViewById(R.id.sms_login_loading).isShown());
        tap(R.id.tv_privacy_policy, PHONE, "");
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("/privacy-policy"));

        // With TYPE_DEFAULT and consent unchecked, the other-login and privacy rows are hidden,
        // and a code can still be requested without ticking consent.
        storage.setPolicyChecked(false);
        open(SMSLoginActivity.TYPE_DEFAULT);
        assertFalse(a.findViewById(R.id.other_login_container).isShown());
        assertFalse(a.findViewById(R.id.privacy_container).isShown());
        tap(R.id.sms_code_view, "13900000000", "");
        waitFor(() -> server.lastSmsCode("13900000000") != null);
    }
}
