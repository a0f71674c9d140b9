// Stand-in for the one-key sign-in SDK's login page: an Activity opened by g.f.a.a_2 that builds its
// screen from the d_2 config: logo, login button (configured text, background, text colour and
// size), privacy line (box checked as configured, configured texts with the two links), and the
// app's custom views, each tap calling its ShanYanCustomInterface.a(context, view).
// The login button shows the configured toast while the privacy box is unchecked, otherwise reports
// "unavailable" through the error callback. Back closes the page like a_2.b().a().
// Must be declared in the app manifest (not exported).
package g.f.a;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import g.f.a.d.d_2;

public class LoginPageActivity extends Activity {
    private CheckBox privacyBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d_2 config = a_2.b().getConfig();
        if (config == null) {
            finish();
            return;
        }
        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(0xFFFFFFFF);

        if (config.logo != null) {
            ImageView logo = new ImageView(this);
            logo.setImageDrawable(config.logo);
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(dp(60), dp(60));
            logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            logoParams.topMargin = dp(40);
            root.addView(logo, logoParams);
        }

        TextView loginButton = new TextView(this);
        loginButton.setText(config.loginButtonText);
        loginButton.setTextColor(config.loginButtonTextColor);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.loginButtonTextSize);
        loginButton.setGravity(Gravity.CENTER);
        if (config.loginButtonBackground != null) {
            loginButton.setBackground(config.loginButtonBackground);
        }
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        buttonParams.leftMargin = dp(24);
        buttonParams.rightMargin = dp(24);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginTapped();
            }
        });
        root.addView(loginButton, buttonParams);

        LinearLayout privacyRow = new LinearLayout(this);
        privacyRow.setOrientation(LinearLayout.HORIZONTAL);
        privacyRow.setGravity(Gravity.CENTER_VERTICAL);
        privacyBox = new CheckBox(this);
        privacyBox.setChecked(config.privacyChecked);
        privacyRow.addView(privacyBox);
        TextView privacyText = new TextView(this);
        privacyText.setText(buildPrivacyText(config));
        privacyText.setTextColor(config.privacyTextColor);
        privacyText.setLinkTextColor(config.privacyLinkColor);
        privacyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyRow.addView(privacyText);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rowParams.leftMargin = dp(24);
        rowParams.rightMargin = dp(24);
        rowParams.bottomMargin = dp(24);
        root.addView(privacyRow, rowParams);

        for (final d_2.CustomView customView : config.customViews) {
            final View view = customView.view;
            if (view == null) {
                continue;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (customView.onTap != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customView.onTap.a(LoginPageActivity.this, v);
                    }
                });
            }
            root.addView(view);
        }

        setContentView(root);
        a_2.b().pageShown(this);
    }

    /** Privacy line: text 0, first link, text 2, second link, text 4 (texts 1 and 3 are kept in the config). */
    private CharSequence buildPrivacyText(d_2 config) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(nonNull(config.privacyTexts[0]));
        appendLink(text, config.firstLinkName, config.firstLinkUrl);
        text.append(nonNull(config.privacyTexts[2]));
        appendLink(text, config.secondLinkName, config.secondLinkUrl);
        text.append(nonNull(config.privacyTexts[4]));
        return text;
    }

    private static void appendLink(SpannableStringBuilder text, String name, String url) {
        int start = text.length();
        text.append(nonNull(name));
        if (url != null && !url.isEmpty() && text.length() > start) {
            text.setSpan(new URLSpan(url), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void onLoginTapped() {
        d_2 config = a_2.b().getConfig();
        if (!privacyBox.isChecked()) {
            if (config != null && config.uncheckedPrivacyToast != null && !config.uncheckedPrivacyToast.isEmpty()) {
                Toast.makeText(this, config.uncheckedPrivacyToast, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        a_2.b().reportError("unavailable");
    }

    @Override
    public void onBackPressed() {
        a_2.b().a();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            a_2.b().pageGone(this);
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
