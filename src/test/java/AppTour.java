/*
 * Walks the app under Robolectric, starting from its launcher. It accepts the privacy dialog and
 * signs in through the SMS page with the code the test server recorded. It then opens each screen
 * once and saves a numbered PNG of the screen and of any dialog it shows. Screens that helper
 * methods start are picked up with getNextStartedActivity, because Robolectric records started
 * intents instead of launching them.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import app.auth.AuthInfoManager;
import app.service.consult.CustomerServiceHelper;
import team.opay.benefit.BenefitApplication;
import team.opay.benefit.R;
import team.opay.benefit.module.MainActivity;
import team.opay.benefit.module.goods.GoodsDetailActivity;
import team.opay.benefit.module.lockScreen.LockScreenShowActivity;
import team.opay.benefit.bean.net.VirtualOrderPreRsp;
import team.opay.benefit.module.coupons.ConfirmOrderActivity;
import team.opay.benefit.module.earn.exchange.ExchangeGoldActivity;
import team.opay.benefit.module.h5.WebActivity;
import team.opay.benefit.module.login.login.SMSLoginActivity;
import team.opay.benefit.module.mine.CloseAccountActivity;
import team.opay.benefit.module.mine.SettingActivity;
import team.opay.benefit.module.search.SearchGoodsActivity;
import team.opay.benefit.module.seckill.SecKillActivity;
import team.opay.benefit.module.splash.SplashActivity;
import testsupport.ServerTest;

/**
 * The start command (mvn -B test -Pstart): runs the app from its launcher under Robolectric against
 * the replacement server, opens each screen once and writes a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppTour extends ServerTest {
    private final File dir = new File("target/screens");
    /**
     * Incremented before each file name, so the first file is 01-privacy-dialog.png.
     */
    private int count;

    @Test
    public void tour() throws Exception {
        dir.mkdirs();
        // mkdirs runs first so that listFiles has a directory to list. Files from an earlier run
        // are deleted so that only this tour's shots remain.
        for (File old : dir.listFiles()) old.delete();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup() has taken the splash screen to resumed, so its privacy dialog is the latest
        // dialog. The positive button agrees and starts the main screen.
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "privacy-dialog");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        Activity main = open(shadowOf(splash).getNextStartedActivity(), "main-earn");

        // No name is given, so no shot is taken yet; the shot comes once the phone, the policy box
        // and the code are filled in.
        SMSLoginActivity login = (SMSLoginActivity) open(new Intent(main, SMSLoginActivity.class), null);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((android.widget.CompoundButton) login.findViewById(R.id.cb_agree_policy)).setChecked(true);
        login.findViewById(R.id.sms_code_view).performClick();
        // Tapping the code view asks the server to send a code. The test then waits until the
        // server holds a code for this number and types it in.
        waitFor(() -> server.lastSmsCode("13800000000") != null);
        ((EditText) login.findViewById(R.id.et_sms_code)).setText(server.lastSmsCode("13800000000"));
        shot(login, "sms-login");
        login.findViewById(R.id.tv_sms_login).performClick();
        // A non-empty stored token marks the sign-in as done, so later screens open signed in.
        waitFor(() -> storage.getToken() != null && !storage.getToken().isEmpty());

        open(new Intent(main, MainActivity.class), "main-earn-signed-in");
        open(new Intent(main, SettingActivity.class), "settings");
        open(new Intent(main, CloseAccountActivity.class), "close-account");
        ConfirmOrderActivity.Companion.start(main, "13800000000", 1, 1, new VirtualOrderPreRsp("card", "11", 11L,
                "话费充值50元", null, "50元", 1, new BigDecimal("60.00"), new BigDecimal("50.00"),
                new BigDecimal("50.00"), null), "card");
        open(shadowOf(main).getNextStartedActivity(), "confirm-order");
        open(new Intent(main, ExchangeGoldActivity.class), "exchange-gold");
        open(new Intent(main, SecKillActivity.class), "seckill");
        SearchGoodsActivity.Companion.start(main, new ArrayList<>(Arrays.asList("手机", "耳机", "零食")));
        open(shadowOf(main).getNextStartedActivity(), "search");
        WebActivity.start(main, "about:blank");
        open(shadowOf(main).getNextStartedActivity(), "web");
        GoodsDetailActivity.Companion.start(main, 2, "about:blank", null);
        open(shadowOf(main).getNextStartedActivity(), "goods-detail");
        open(new Intent(main, LockScreenShowActivity.class), "lock-screen");
        CustomerServiceHelper.instance.openServiceChat(main, "在线客服", "app://earn", "赚钱", "");
        open(shadowOf(main).getNextStartedActivity(), "service-chat");
        BenefitApplication.getInstance().graph.get(AuthInfoManager.class).logout();
        // The next call needs ensureLoggedIn, after the logout, to have started an activity from
        // main.
        BenefitApplication.getInstance().graph.get(AuthInfoManager.class).ensureLoggedIn(main, null);
        waitFor(() -> true);
        open(shadowOf(main).getNextStartedActivity(), "one-key-login");
    }

    private Activity open(Intent intent, String name) throws Exception {
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        if (name != null) shot(activity, name);
        return activity;
    }

    private void shot(Activity activity, String name) throws Exception {
        waitFor(() -> true);
        // 300 ms of real time pass between the two waitFor calls, so work on other threads, such
        // as ApiService's OkHttp calls, can post its results first.
        Thread.sleep(300);
        waitFor(() -> true);
        shot(activity.getWindow().getDecorView(), name);
        if (activity instanceof FragmentActivity) {
            for (androidx.fragment.app.Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Only dialog fragments with a live dialog are shot, each under the screen's name
                // plus "-dialog".
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    shot(((DialogFragment) f).getDialog().getWindow().getDecorView(), name + "-dialog");
                }
            }
        }
    }

    private void shot(View view, String name) throws Exception {
        // A view that is not laid out yet gets 720 px, the 360 dp of the test configuration at
        // xhdpi's density of 2. A view with no height is measured at that exact width and laid out
        // at its natural height.
        int w = view.getWidth() > 0 ? view.getWidth() : 720;
        if (view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, w, view.getMeasuredHeight());
        }
        // A bitmap can't have zero height, so the height is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(w, Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++count, name)))) {
            // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
            // file even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
