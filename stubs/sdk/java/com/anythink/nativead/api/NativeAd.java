// Stand-in for the ad SDK's native ad (com.anythink.nativead.api.NativeAd), with the members as the
// app's NativeAdCache calls them:
//   a()                 release: the ad is destroyed and its rendered view is taken out again;
//   a(ATNativeAdView)   render: the container is emptied and a plain text view is added to it,
//                       sized by the loader's "key_width"/"key_height" extras when given;
//   b()                 the ad became visible (counted);
//   c()                 the ad made an impression (counted).
// Instances come from lib.ads.nativead.loader.NativeAdLoader.
package com.anythink.nativead.api;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

public class NativeAd {
    private final String placementId;
    private final Map<String, Object> extras;
    private TextView renderedView;
    private boolean released;
    private int visibleCount;
    private int impressionCount;

    public NativeAd(String placementId, Map<String, Object> extras) {
        this.placementId = placementId;
        this.extras = extras;
    }

    /** Release. */
    public void a() {
        released = true;
        if (renderedView != null && renderedView.getParent() instanceof ViewGroup) {
            ((ViewGroup) renderedView.getParent()).removeView(renderedView);
        }
        renderedView = null;
    }

    /** Render into the container. */
    public void a(ATNativeAdView adView) {
        if (adView == null || released) {
            return;
        }
        adView.removeAllViews();
        TextView view = new TextView(adView.getContext());
        view.setText("广告 " + placementId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setTextColor(Color.DKGRAY);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                sizeExtra("key_width", ViewGroup.LayoutParams.MATCH_PARENT),
                sizeExtra("key_height", ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.addView(view, params);
        renderedView = view;
    }

    /** The ad became visible. */
    public void b() {
        visibleCount++;
    }

    /** The ad made an impression. */
    public void c() {
        impressionCount++;
    }

    private int sizeExtra(String key, int fallback) {
        Object value = extras == null ? null : extras.get(key);
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isReleased() {
        return released;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public int getImpressionCount() {
        return impressionCount;
    }
}
