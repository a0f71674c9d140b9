/*
 * Drives the login page that ensureLoggedIn opens once privacy is agreed, and checks the page's
 * text and button branches. page() agrees to privacy and calls ensureLoggedIn with no activity and
 * a counting callback. It then builds LoginPageActivity from the intent that call started and
 * returns the page's first content child, whose children the tests reach by index. click() runs
 * the main looper, clears old toasts, clicks, and compares the latest toast, with null meaning no
 * toast appeared. installWechat and next come statically from WXEntryActivityTest.
 */
package app.auth;

import static com.lanlenix.jubao.wxapi.WXEntryActivityTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.*;
import android.widget.TextView;
import g.f.a.*;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import team.opay.benefit.BenefitApplication;
import team.opay.benefit.module.login.login.*;
import testsupport.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginManagerTest extends ServerTest {
    int done;
    OneKeyLoginManager manager;

    ViewGroup page() {
        BenefitApplication app = BenefitApplication.getInstance();
        app.setPrivacyAgreed(true);
        manager = app.graph.get(OneKeyLoginManager.class);
        // The callback only counts runs, so a test can check how many times the login flow
        // finished.
        app.graph.get(AuthInfoManager.class).ensureLoggedIn(null, () -> { done++; return Unit.INSTANCE; });
        // next() here returns the intent that ensureLoggedIn just started, which carries the
        // extras the page needs.
        return (ViewGroup) Robolectric.buildActivity(LoginPageActivity.class, next()).setup().get()
                .<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
    }

    static void click(View v, String toast) {
        ShadowToast.reset();
        // Advances the main looper one second so that posted work runs before the click. Resetting
        // ShadowToast first means only a toast from this click is seen.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        v.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ensureLoggedInOpensAndClosesPage() {
        ViewGroup root = page();
        // Children 3 and 4 are two text views whose texts, joined together, must form this
        // sentence.
        assertEquals("返利助手使用短信验证码登录", ((TextView) root.getChildAt(3)).getText() + "" + ((TextView) root.getChildAt(4)).getText());
        // The page is dismissed twice, yet it reports closed and the callback count stays at 1, so
        // a second dismissal does nothing more.
        manager.dismissLoginPage();
        manager.dismissLoginPage();
        assertFalse(a_2.b().isPageOpen());
        assertEquals(1, done);
    }

    @Test
    public void pageBranches() {
        ViewGroup root = page();
        View wx = root.findViewById(com.lanlenix.jubao.R.id.iv_weixin);
        String agree = "请先阅读并同意用户协议和隐私政策";
        // Without policy agreement, the WeChat button only shows the agree toast. With agreement
        // but no WeChat installed, it shows the install toast. Once the package is registered, it
        // shows no toast and starts an activity.
        click(wx, agree);
        storage.setPolicyAgreed(true);
        click(wx, "请先安装微信");
        installWechat(0);
        click(wx, null);
        Intent start = next();
        assertEquals(1, start.getIntExtra("key_type", 0));
        // Building OneKeyLoginActivity from that intent makes it send a WeChat request with
        // command type 1.
        Robolectric.buildActivity(OneKeyLoginActivity.class, start).setup();
        assertEquals(1, next().getIntExtra("_wxapi_command_type", 0));

        click(root.getChildAt(5), null);
        // The default of 9 makes the check fail if the SMS intent has no key_type extra.
        assertEquals(SMSLoginActivity.TYPE_DEFAULT, next().getIntExtra("key_type", 9));
        storage.setPolicyAgreed(false);
        // Without agreement, child 5 only shows the agree toast, so no activity is started.
        click(root.getChildAt(5), agree);
        assertNull(next());
        click(root.getChildAt(4), null); // SMS text closes the page
        assertFalse(a_2.b().isPageOpen());
    }
}
