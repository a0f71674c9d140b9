/*
 * Exercises WebActivity under Robolectric. open() starts it through one of its static starters
 * from a blank host, builds it from the started intent and returns the shadow of its WebView.
 * Tests then read the loaded URL, feed titles to the chrome client and call the JavaScript bridge.
 */
package team.opay.benefit.module.h5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.widget.TextView;
import androidx.lifecycle.MutableLiveData;
import app.auth.AppSettings;
import app.event.EventBus;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import team.opay.benefit.R;
import testsupport.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends ServerTest {
    WebActivity a;

    ShadowWebView open(Consumer<Activity> start) {
        Activity host = Robolectric.setupActivity(Activity.class);
        start.accept(host);
        a = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        return shadowOf((android.webkit.WebView) a.webView.getView());
    }

    /**
     * Joins both title views with "|", so Shop|Shop means the title reached both and "|" means
     * both are empty.
     */
    String titles() {
        return ((TextView) a.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) a.findViewById(R.id.tv_title_alpha)).getText();
    }

    @Test
    public void pageLoadsItsUrlAndShowsTheTitle() {
        ShadowWebView web = open(h -> WebActivity.start(h, "http://h/a"));
        assertEquals("http://h/a", web.getLastLoadedUrl());
        web.getWebChromeClient().onReceivedTitle(null, "Shop");
        assertEquals("Shop|Shop", titles());
    }

    @Test
    public void titleRulePayUrlImageSaveWechatCode() throws Exception {
        ShadowWebView web = open(h -> WebActivity.startWithPayReq(h, "http://p/", "{\"orderId\":\"9\",\"payType\":\"1\"}", "2"));
        // The pay JSON's orderId and payType become query parameters, followed by orderType taken
        // from the last argument.
        assertEquals("http://p/?orderId=9&payType=1&orderType=2", web.getLastLoadedUrl());
        // Whatever title came first, a host-like title or null arriving last leaves both title
        // views empty.
        for (String t : new String[] {"www.app-home.example", null}) {
            web.getWebChromeClient().onReceivedTitle(null, "t");
            web.getWebChromeClient().onReceivedTitle(null, t);
            assertEquals("|", titles());
        }

        WebActivity.JsFunction js = (WebActivity.JsFunction) web.getJavascriptInterface(WebActivity.JS_NAME);
        File f = new File(a.getCacheDir(), "p");
        byte[] png = {1, 2, 3};
        js.saveImage("A", f.getPath());
        // Only the decoded Base64 save is checked: the file ends up holding exactly those bytes
        // and the save_success toast shows.
        js.saveImage(Base64.encodeToString(png, 0), f.getPath());
        waitFor(() -> a.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(png, Files.readAllBytes(f.toPath()));

        // Only source 4 logs in; a code works once.
        MutableLiveData<String> code = EventBus.get(WebActivity.EVENT_WX_AUTH_SUCCESS);
        AppSettings.setLoginSource(2);
        code.setValue("c");
        AppSettings.setLoginSource(4);
        code.setValue("c");
        waitFor(() -> storage.getToken() != null);
        assertTrue(a.isFinishing());
        // The login source is static app state, so it is set back to 2 for later tests.
        AppSettings.setLoginSource(2);
    }
}
