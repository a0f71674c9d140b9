/*
 * Covers logout and account closing on SettingActivity and CloseAccountActivity against the local
 * backend. signIn() agrees to privacy, gets a token from the login endpoint and stores it in
 * AuthInfoManager, which the tests later check for a cleared token. serverTakes() proves that the
 * old token no longer works on the server. click() and confirmClose() advance the main looper
 * after each tap, so delayed work within that span runs before the next step.
 */
package team.opay.benefit.module.mine;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import androidx.lifecycle.LiveData;
import app.auth.AuthInfoManager;
import app.base.core.data.Resource;
import com.alibaba.alibclogin.AlibcLogin;
import com.google.gson.JsonParser;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import team.opay.benefit.BenefitApplication;
import team.opay.benefit.R;
import team.opay.benefit.net.ApiService;
import testsupport.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {
    /**
     * Set by signIn(); serverTakes() uses it, so signIn() must run first.
     */
    AuthInfoManager auth;

    <T> T get(Class<T> c) {
        return BenefitApplication.getInstance().graph.get(c);
    }

    /**
     * Posts lenient JSON (unquoted keys such as {code:c}) through the app's ApiService and waits
     * until the LiveData holds a result.
     */
    Resource<Map> call(String path, String json) throws Exception {
        LiveData<Resource<Map>> r = get(ApiService.class).post(path, JsonParser.parseString(json), Map.class);
        waitFor(() -> r.getValue() != null);
        return r.getValue();
    }

    String signIn() throws Exception {
        storage.setPrivacyAgreed(true);
        auth = get(AuthInfoManager.class);
        auth.setToken((String) call("/api/login/wechat", "{code:c}").getData().get("token"));
        return auth.getToken();
    }

    /**
     * Overwrites the stored token with the given one before probing, so that token stays stored
     * afterwards.
     */
    boolean serverTakes(String token) throws Exception {
        auth.setToken(token);
        return call("/api/account/status", "{}").isSuccess();
    }

    static <A extends Activity> A open(Class<A> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /**
     * Consumes the next activity started through the application and matches its class name by
     * suffix.
     */
    static boolean next(String name) {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().endsWith(name);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Advances the clock 600 ms and runs whatever falls due in that time.
        ShadowLooper.idleMainLooper(600);
    }

    static void confirmClose(Activity c) {
        click(c, R.id.btn_close_account);
        // android.R.id.button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void logoutEndsServerSessionAndAsksForLogin() throws Exception {
        String token = signIn();
        SettingActivity s = open(SettingActivity.class);
        assertEquals(VISIBLE, s.findViewById(R.id.group_login).getVisibility());
        assertEquals("版本号 V1.0.2", ((TextView) s.findViewById(R.id.tv_versions)).getText());
        click(s, R.id.tv_logout);
        waitFor(() -> !auth.hasToken());
        assertTrue(next("LoginPageActivity"));
        assertTrue(app.analytics.Analytics.instance.getEvents().toString().endsWith("(s_login_show, {login_type=1})]"));
        assertFalse(serverTakes(token));
    }

    @Test
    public void closeAccountCountsDownThenCloses() throws Exception {
        AlibcLogin.getInstance().setSession("s");
        String token = signIn();
        CloseAccountActivity c = open(CloseAccountActivity.class);
        assertTrue(shadowOf((android.webkit.WebView) c.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("cancellation"));
        confirmClose(c);
        TextView button = c.findViewById(R.id.btn_close_account);
        // Confirming starts a countdown: the button is disabled and shows the 10-second text.
        // 11000 ms later the token and the AlibcLogin session are cleared and the login page
        // opens.
        waitFor(() -> "10秒后注销账号".equals(button.getText().toString()));
        assertFalse(button.isEnabled());
        ShadowLooper.idleMainLooper(11000);
        waitFor(() -> !auth.hasToken());
        assertFalse(AlibcLogin.getInstance().isLogin());
        assertTrue(next("LoginPageActivity"));
        assertFalse(serverTakes(token));
    }

    @Test
    public void notClosableServerFailureAndNoToken() throws Exception {
        signIn();
        // An order created first makes the server refuse the close; the button stays disabled.
        call("/api/order/create", "{productId:p,payType:1}");
        CloseAccountActivity c = open(CloseAccountActivity.class);
        confirmClose(c);
        waitFor(() -> "存在未完成订单，暂不能注销".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(c.findViewById(R.id.btn_close_account).isEnabled());

        SettingActivity s = open(SettingActivity.class);
        // With the base URL moved off the test server, logout fails with net_fail and the loading
        // view is hidden again.
        storage.setBaseUrl("http://127.0.0.1:1/");
        click(s, R.id.tv_logout);
        waitFor(() -> c.getString(R.string.net_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(GONE, s.findViewById(R.id.setting_loading).getVisibility());

        auth.logout();
        int toasts = ShadowToast.shownToastCount();
        s = open(SettingActivity.class);
        // Without a token the login group is hidden, and logout goes straight to the login page
        // with no toast.
        assertEquals(GONE, s.findViewById(R.id.group_login).getVisibility());
        click(s, R.id.tv_logout);
        assertTrue(next("LoginPageActivity"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // With the token UN_REGISTER_USER, closing succeeds and clears the token as soon as the
        // looper idles, with no waitFor.
        auth.setToken("UN_REGISTER_USER");
        confirmClose(open(CloseAccountActivity.class));
        assertEquals("账号注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.hasToken());
    }
}
