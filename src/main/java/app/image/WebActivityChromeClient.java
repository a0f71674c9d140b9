/*
 * Bridges web view chrome events back to the WebActivity it was built with. A geolocation prompt
 * is granted to the page, and the activity then asks the system for location permissions. Each
 * received page title is copied into both title views, except that a title containing the marked
 * host string clears them instead.
 */
package app.image;

import android.Manifest;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.jetbrains.annotations.Nullable;

import team.opay.benefit.R;
import team.opay.benefit.module.h5.WebActivity;

public final class WebActivityChromeClient extends WebChromeClient {
    public final WebActivity activity;

    public WebActivityChromeClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(@Nullable String origin, @Nullable GeolocationPermissionsCallback callback) {
        if (callback != null) {
            // Grants location to this origin without asking the web view to keep the decision. The
            // callback is answered before the superclass handler sees it.
            callback.invoke(origin, true, false);
        }

        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Fine and coarse location are requested together with request code 100, which comes back
        // in the activity's permission result callback.
        ActivityCompat.requestPermissions(this.activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                100);
    }

    @Override
    public void onReceivedTitle(@Nullable WebView web, @Nullable String title) {
        super.onReceivedTitle(web, title);
        TextView titleView;
        // Titles that only show the site's host are blanked out
        if (title != null && title.contains("app-home.example")) {
            // Views are looked up through the activity's cache and may be absent from the current
            // layout, so each one is null-checked before use.
            titleView = (TextView) this.activity.findCachedViewById(R.id.tv_title);
            if (titleView != null) {
                titleView.setText("");
            }

            TextView titleAlphaView = (TextView) this.activity.findCachedViewById(R.id.tv_title_alpha);
            if (titleAlphaView != null) {
                titleAlphaView.setText("");
            }
        } else {
            // A null title is treated as empty, so it clears both views in the same way as the
            // host case.
            titleView = (TextView) this.activity.findCachedViewById(R.id.tv_title);
            if (titleView != null) {
                titleView.setText(title != null ? title : "");
            }

            TextView titleAlphaView = (TextView) this.activity.findCachedViewById(R.id.tv_title_alpha);
            if (titleAlphaView != null) {
                titleAlphaView.setText(title != null ? title : "");
            }
        }

    }
}
