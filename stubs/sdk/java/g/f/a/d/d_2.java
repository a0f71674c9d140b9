// Stand-in for the one-key sign-in SDK's login page config, under the obfuscated names the app
// calls (OneKeyLoginManager.uiConfig): d_2.a_2() is the builder, each chained setter stores its value
// and returns the builder, .a() builds the d_2. g.f.a.LoginPageActivity builds its screen from it.
//
// Where the caller's values show what a setter is for, the field is named after that use (the
// login button text comes from R.string.onekey_login, its background from login_view_bg, the two
// links are name + URL pairs, ...). Setters whose use the caller does not show store into a field
// named after the setter and its argument type (e.g. k(int) -> kInt); the page does not use those.
package g.f.a.d;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class d_2 {

    /** A view the app adds to the login page, with its tap callback (may be null). */
    public static final class CustomView {
        public final View view;
        public final boolean aFlag;
        public final boolean bFlag;
        public final ShanYanCustomInterface onTap;

        CustomView(View view, boolean aFlag, boolean bFlag, ShanYanCustomInterface onTap) {
            this.view = view;
            this.aFlag = aFlag;
            this.bFlag = bFlag;
            this.onTap = onTap;
        }
    }

    /** d(Drawable): logo image. */
    public final Drawable logo;
    /** c(Drawable): login button background. */
    public final Drawable loginButtonBackground;
    /** e(int): login button text colour. */
    public final int loginButtonTextColor;
    /** f(int): login button text size in sp. */
    public final int loginButtonTextSize;
    /** c(String): login button text. */
    public final String loginButtonText;
    /** a(int, int): privacy line colours, plain text and links. */
    public final int privacyTextColor;
    public final int privacyLinkColor;
    /** s(boolean): privacy box checked when the page opens. */
    public final boolean privacyChecked;
    /** b(String, String) and d(String, String): the two privacy links, name and URL. */
    public final String firstLinkName;
    public final String firstLinkUrl;
    public final String secondLinkName;
    public final String secondLinkUrl;
    /** a(String x5): the privacy line's texts, in call order. */
    public final String[] privacyTexts;
    /** e(String): toast shown when the login button is tapped with the privacy box unchecked. */
    public final String uncheckedPrivacyToast;
    /** a(View, boolean, boolean, ShanYanCustomInterface): custom views, in call order. */
    public final List<CustomView> customViews;

    // Values whose use the caller does not show.
    public final String dString;
    public final int kInt;
    public final int lInt;
    public final int hInt;
    public final boolean wBoolean;
    public final int zInt;
    public final int upperAInt;
    public final boolean kBoolean;
    public final int xInt;
    public final int aInt;
    public final int dInt;
    public final int upperMInt;
    public final boolean lBoolean;
    public final int upperKInt;
    public final int upperJInt;

    d_2(a_2 b) {
        dString = b.dString;
        logo = b.logo;
        loginButtonBackground = b.loginButtonBackground;
        loginButtonTextColor = b.loginButtonTextColor;
        loginButtonTextSize = b.loginButtonTextSize;
        loginButtonText = b.loginButtonText;
        privacyTextColor = b.privacyTextColor;
        privacyLinkColor = b.privacyLinkColor;
        privacyChecked = b.privacyChecked;
        firstLinkName = b.firstLinkName;
        firstLinkUrl = b.firstLinkUrl;
        secondLinkName = b.secondLinkName;
        secondLinkUrl = b.secondLinkUrl;
        privacyTexts = b.privacyTexts;
        uncheckedPrivacyToast = b.uncheckedPrivacyToast;
        customViews = Collections.unmodifiableList(new ArrayList<>(b.customViews));
        kInt = b.kInt;
        lInt = b.lInt;
        hInt = b.hInt;
        wBoolean = b.wBoolean;
        zInt = b.zInt;
        upperAInt = b.upperAInt;
        kBoolean = b.kBoolean;
        xInt = b.xInt;
        aInt = b.aInt;
        dInt = b.dInt;
        upperMInt = b.upperMInt;
        lBoolean = b.lBoolean;
        upperKInt = b.upperKInt;
        upperJInt = b.upperJInt;
    }

    /** The builder. */
    public static class a_2 {
        String dString = "";
        Drawable logo;
        Drawable loginButtonBackground;
        int loginButtonTextColor = 0xFF000000;
        int loginButtonTextSize = 15;
        String loginButtonText = "";
        int privacyTextColor = 0xFF808080;
        int privacyLinkColor = 0xFF0000FF;
        boolean privacyChecked;
        String firstLinkName = "";
        String firstLinkUrl = "";
        String secondLinkName = "";
        String secondLinkUrl = "";
        String[] privacyTexts = new String[]{"", "", "", "", ""};
        String uncheckedPrivacyToast = "";
        final List<CustomView> customViews = new ArrayList<>();
        int kInt;
        int lInt;
        int hInt;
        boolean wBoolean;
        int zInt;
        int upperAInt;
        boolean kBoolean;
        int xInt;
        int aInt;
        int dInt;
        int upperMInt;
        boolean lBoolean;
        int upperKInt;
        int upperJInt;

        public a_2() {
        }

        public a_2 d(String value) {
            this.dString = value;
            return this;
        }

        public a_2 d(Drawable logo) {
            this.logo = logo;
            return this;
        }

        public a_2 k(int value) {
            this.kInt = value;
            return this;
        }

        public a_2 l(int value) {
            this.lInt = value;
            return this;
        }

        public a_2 h(int value) {
            this.hInt = value;
            return this;
        }

        public a_2 w(boolean value) {
            this.wBoolean = value;
            return this;
        }

        public a_2 z(int value) {
            this.zInt = value;
            return this;
        }

        public a_2 A(int value) {
            this.upperAInt = value;
            return this;
        }

        public a_2 k(boolean value) {
            this.kBoolean = value;
            return this;
        }

        public a_2 x(int value) {
            this.xInt = value;
            return this;
        }

        public a_2 a(int value) {
            this.aInt = value;
            return this;
        }

        public a_2 d(int value) {
            this.dInt = value;
            return this;
        }

        public a_2 c(Drawable background) {
            this.loginButtonBackground = background;
            return this;
        }

        public a_2 e(int textColor) {
            this.loginButtonTextColor = textColor;
            return this;
        }

        public a_2 f(int textSizeSp) {
            this.loginButtonTextSize = textSizeSp;
            return this;
        }

        public a_2 c(String text) {
            this.loginButtonText = text;
            return this;
        }

        public a_2 M(int value) {
            this.upperMInt = value;
            return this;
        }

        public a_2 a(int textColor, int linkColor) {
            this.privacyTextColor = textColor;
            this.privacyLinkColor = linkColor;
            return this;
        }

        public a_2 s(boolean checked) {
            this.privacyChecked = checked;
            return this;
        }

        public a_2 b(String name, String url) {
            this.firstLinkName = name;
            this.firstLinkUrl = url;
            return this;
        }

        public a_2 d(String name, String url) {
            this.secondLinkName = name;
            this.secondLinkUrl = url;
            return this;
        }

        public a_2 a(String t0, String t1, String t2, String t3, String t4) {
            this.privacyTexts = new String[]{t0, t1, t2, t3, t4};
            return this;
        }

        public a_2 e(String toast) {
            this.uncheckedPrivacyToast = toast;
            return this;
        }

        public a_2 l(boolean value) {
            this.lBoolean = value;
            return this;
        }

        public a_2 K(int value) {
            this.upperKInt = value;
            return this;
        }

        public a_2 J(int value) {
            this.upperJInt = value;
            return this;
        }

        public a_2 a(View view, boolean aFlag, boolean bFlag, ShanYanCustomInterface onTap) {
            this.customViews.add(new CustomView(view, aFlag, bFlag, onTap));
            return this;
        }

        /** Builds the config. */
        public d_2 a() {
            return new d_2(this);
        }
    }
}
