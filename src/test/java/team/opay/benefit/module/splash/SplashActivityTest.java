/*
 * Checks SplashActivity's first-run privacy consent. Agreeing stores the consent, opens
 * MainActivity on EarnFragment and finishes the splash, and a later launch skips the dialog.
 * Disagreeing finishes without starting anything.
 */
package team.opay.benefit.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import androidx.lifecycle.ViewModelProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import team.opay.benefit.BenefitApplication;
import team.opay.benefit.R;
import team.opay.benefit.module.MainActivity;
import team.opay.benefit.module.earn.EarnFragment;
import testsupport.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTest {

    @Test
    public void firstStartAsksConsentThenOpensEarnPageAndSecondStartSkipsIt() throws Exception {
        // setup() runs the activity to resumed, and by then the consent dialog is showing.
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((android.widget.TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString()
                .contains(first.get().getString(R.string.user_privacy)));

        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(BenefitApplication.getInstance().isPrivacyAgreed());
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.get().isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity built from the splash's intent fills main_container with EarnFragment.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof EarnFragment);

        // The server's splash config is parsed into the "xiaomi" entry.
        SplashViewModel model = new ViewModelProvider(first.get(), first.get().viewModelFactory).get(SplashViewModel.class);
        waitFor(() -> model.getSplashConfig() != null);
        assertEquals(Boolean.TRUE, model.getSplashState().getValue());

        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class).setup();
        // The shown-dialog count stays at 1, so the second launch shows no consent dialog and goes
        // straight to MainActivity.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.class.getName(),
                shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesTheApp() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        assertTrue(c.get().isFinishing());
        assertFalse(BenefitApplication.getInstance().isPrivacyAgreed());
        // Nothing is started after disagreeing.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
