// Stand-in for the one-key sign-in SDK's manager, under the obfuscated name the app calls
// (OneKeyLoginManager): a_2.b() is the one instance;
//   a(d_2 config)                         sets the login page config;
//   a(Function0 shown)                    callback run when the login page is shown;
//   a(PreCheckListener)                   environment pre-check: answers, on the main looper,
//                                         whether the page can be opened (sign-in enabled);
//   a(boolean enabled)                    enables or disables one-key sign-in (enabled at start);
//   a(boolean, Function0 dismissed, Function1<String, Unit> error)
//                                         opens the login page (g.f.a.LoginPageActivity) from the
//                                         config; errors go to the error callback: "disabled",
//                                         "no page config", "no context", and from the page's
//                                         one-key button "unavailable" (a sign-in service is not
//                                         part of the stand-in);
//   a()                                   closes the open login page and reports dismissed.
// The page is started from the context of the config's custom views (the app builds them with
// its application context), as a new task.
package g.f.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import g.f.a.d.d_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private d_2 config;
    private Function0<Unit> shownCallback;
    private Function0<Unit> dismissCallback;
    private Function1<String, Unit> errorCallback;
    private boolean authEnabled = true;
    private boolean openFlag;
    private Activity page;

    public static a_2 b() {
        return INSTANCE;
    }

    /** Sets the login page config. */
    public void a(d_2 config) {
        this.config = config;
    }

    /** Sets the page-shown callback. */
    public void a(Function0<Unit> shown) {
        this.shownCallback = shown;
    }

    /** Environment pre-check. */
    public void a(final PreCheckListener listener) {
        final boolean ok = authEnabled;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(ok);
                }
            }
        });
    }

    /** Enables or disables one-key sign-in. */
    public void a(boolean enabled) {
        this.authEnabled = enabled;
    }

    /** Opens the login page. */
    public void a(boolean flag, Function0<Unit> dismissed, Function1<String, Unit> error) {
        this.openFlag = flag;
        this.dismissCallback = dismissed;
        this.errorCallback = error;
        if (!authEnabled) {
            reportError("disabled");
            return;
        }
        if (config == null) {
            reportError("no page config");
            return;
        }
        Context context = null;
        for (d_2.CustomView customView : config.customViews) {
            if (customView.view != null) {
                context = customView.view.getContext().getApplicationContext();
                break;
            }
        }
        if (context == null) {
            reportError("no context");
            return;
        }
        Intent intent = new Intent(context, LoginPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Closes the open login page. */
    public void a() {
        Activity open = page;
        if (open != null) {
            open.finish();
            pageGone(open);
        }
    }

    d_2 getConfig() {
        return config;
    }

    public boolean isAuthEnabled() {
        return authEnabled;
    }

    public boolean isPageOpen() {
        return page != null;
    }

    void pageShown(Activity activity) {
        page = activity;
        if (shownCallback != null) {
            shownCallback.invoke();
        }
    }

    void pageGone(Activity activity) {
        if (page != activity) {
            return;
        }
        page = null;
        if (dismissCallback != null) {
            dismissCallback.invoke();
        }
    }

    void reportError(String message) {
        if (errorCallback != null) {
            errorCallback.invoke(message);
        }
    }
}
