/*
 * Checks that AuthInfoManager keeps a login session, shares it with the customer-service SDK, and
 * routes activities by the user's state. The fields take one app-wide manager and its storage from
 * the app graph and start a resumed BindPhoneActivity to host dialogs. act counts how many times a
 * gated action actually ran. One test saves a session, reads it back through a second manager
 * built on the same storage, then logs out. The other walks the gate and route methods through the
 * privacy, bound and activation states. The manager is shared, so each call sees the session left
 * by the previous login call.
 */
package app.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowLooper;
import androidx.fragment.app.FragmentManager;
import app.url.*;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.Unicorn;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import team.opay.benefit.BenefitApplication;
import team.opay.benefit.bean.net.UserInfo;
import team.opay.benefit.module.login.bind.BindPhoneActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthInfoManagerTest {
    BenefitApplication app = BenefitApplication.getInstance();
    AuthInfoManager auth = app.graph.get(AuthInfoManager.class);
    DefaultStorage storage = app.graph.get(DefaultStorage.class);
    BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
    int runs;
    /**
     * A Kotlin Function0 must return Unit, so the lambda returns Unit.INSTANCE after counting the
     * run.
     */
    Function0<Unit> act = () -> { runs++; return Unit.INSTANCE; };

    /**
     * A second manager over the same storage only knows what was written to storage, so its
     * getters show what was persisted rather than what was held in memory.
     */
    AuthInfoManager fresh() {
        return new AuthInfoManager(app, storage, null, new Gson());
    }

    /**
     * Every login uses token t1 and user 7 with openId o7. In the route test, state 0 reads as
     * unbound, state 3 leads to the activateCard dialog, and state 2 passes both gates.
     */
    void login(int state, Integer promo) {
        auth.onLoginSuccess("t1", new UserInfo(7L, "o7", "13800000000", state, "p", false, promo));
    }

    /**
     * Takes the next started activity and returns its simple class name, so it throws if nothing
     * was started.
     */
    String next() {
        String n = shadowOf(app).getNextStartedActivity().getComponent().getClassName();
        return n.substring(n.lastIndexOf('.') + 1);
    }

    @Test
    public void sessionIsKeptAndCleared() {
        // The pattern needs the userId, mobile and openId parameters in that order, then a num
        // that may be negative. String.format fills the three %s slots.
        String url = UrlConstants.EXTRAPOLATION_URL + ".*userId=%s&mobile=%s&openId=%s&num=-?\\d+";
        // Before any login, the URL carries userId 0 and an empty mobile and openId.
        assertTrue(auth.getExtrapolationUrl().matches(String.format(url, 0, "", "")));
        login(2, null);
        assertTrue(auth.getExtrapolationUrl().matches(String.format(url, 7, "13800000000", "o7")));
        // The fresh manager returning t1 and the same user proves that onLoginSuccess wrote both
        // to storage.
        AuthInfoManager f = fresh();
        assertEquals("t1", f.getToken());
        assertEquals(auth.getUserInfo(), f.getUserInfo());
        // onLoginSuccess also sends the user to Unicorn, with id 7 as the userId and the phone
        // number inside the data string.
        assertEquals("7", Unicorn.getUserInfo().userId);
        assertTrue(Unicorn.getUserInfo().data.contains("13800000000"));
        assertTrue(storage.isUserInfoSynced() && storage.getLoginTime() > 0);
        // Setting the login time back to 1 lets the check below show that updateToken refreshes
        // it.
        storage.setLoginTime(1);
        auth.updateToken("t2");
        assertEquals("t2", fresh().getToken());
        assertTrue(storage.getLoginTime() > 1);

        auth.logout();
        // Logout must clear both the in-memory state and the stored state, so both the old manager
        // and a new one are checked.
        for (AuthInfoManager m : new AuthInfoManager[] {auth, fresh()}) {
            assertFalse(m.hasToken());
            assertNull(m.getUserInfo());
        }
        assertNull(Unicorn.getUserInfo());
        assertFalse(storage.isUserInfoSynced());
    }

    @Test
    public void stateGatesAndRoutes() {
        FragmentManager fm = a.getSupportFragmentManager();
        // Privacy is not yet agreed, so ensureLoggedIn opens SMSLoginActivity with key_type 1 and
        // schedules act instead of running it.
        auth.ensureLoggedIn(a, act);
        assertEquals(1, shadowOf(app).peekNextStartedActivity().getIntExtra("key_type", 0));
        assertEquals("SMSLoginActivity", next());
        // Running the looper to 499 ms and then 1 ms more shows that act runs exactly 500 ms after
        // the call, and only once.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertEquals(0, runs);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, runs);
        // After privacy is agreed, the same call routes to LoginPageActivity instead.
        app.setPrivacyAgreed(true);
        auth.ensureLoggedIn(a, act);
        assertEquals("LoginPageActivity", next());
        login(0, null);
        assertTrue(auth.isUnbound());
        // Calling ensureBound twice while unbound, with the transactions flushed each time, still
        // leaves a single unBind fragment, so a repeated gate does not add a second dialog.
        for (int i = 0; i < 2; i++) {
            auth.ensureBound(a, act);
            fm.executePendingTransactions();
        }
        assertEquals(1, fm.getFragments().size());
        assertNotNull(fm.findFragmentByTag("unBind"));
        // For an unbound user, openBindOrMain sends the user to BindPhoneActivity.
        auth.openBindOrMain(a);
        assertEquals("BindPhoneActivity", next());
        // State 3 gets past ensureBound, but ensureActivated shows the activateCard dialog.
        login(3, null);
        auth.ensureBound(a, act);
        auth.ensureActivated(a, act);
        fm.executePendingTransactions();
        assertNotNull(fm.findFragmentByTag("activateCard"));
        // State 2 with promo 1 passes both gates, so act runs for each of the two calls.
        login(2, 1);
        auth.ensureBound(a, act);
        auth.ensureActivated(a, act);
        assertEquals(4, runs);
        // State 2 opens MainActivity. The startup-done flag is set only when promo is 0, as the
        // two calls show.
        auth.openBindOrMain(a);
        assertEquals("MainActivity", next());
        assertFalse(app.getStartupDone());
        login(2, 0);
        auth.openBindOrMain(a);
        assertTrue(app.getStartupDone());
    }
}
