/*
 * Keeps native ads for a list in which every size-th position (0, size, 2·size, …) is an ad slot.
 * prefetch either moves an ad the NativeAdLoader already holds into the readyAds queue, or starts
 * a request through loadAd, which sets loaded so later prefetch calls return at once. Callers take
 * ads from the queue with pollReadyAd and attach them to list positions with setAdAt. The position
 * map is then used to render them, report impressions and visibility, or remove them, and removed
 * positions are remembered. release calls a() on every held ad and nulls the collections, after
 * which the add, get and set methods do nothing or return null.
 */
package app.core.base.ui.ad;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.image2.DpUtils;
import lib.ads.nativead.loader.NativeAdLoader;
import team.opay.benefit.BenefitApplication;

/**
 * 广告缓存
 */
public final class NativeAdCache {
    //步长
    public final int size;
    /**
     * Created lazily by loadAd with a NativeAdLoadListener that is given this cache. prefetch
     * reads ads from it once it exists.
     */
    public NativeAdLoader adLoader;
    /**
     * FIFO queue: addReadyAd appends and pollReadyAd takes index 0. release sets it to null.
     */
    public List<NativeAd> readyAds;
    /**
     * loadAd sets this to true. While it is true, prefetch returns without touching the loader, so
     * it has to be cleared, for example through setLoaded, before another fetch can happen.
     */
    public boolean loaded;
    public List<NativeAd> pendingAds;

    // ads by list position
    public Map<Integer, NativeAd> adsByPosition;

    //被删除掉的广告位置
    public @Nullable
    Set<Integer> removedPositions;

    public NativeAdCache() {
        // 默认步长
        this(10);
    }

    /**
     * size is the spacing between ad slots and must not be 0, because isAdPosition applies % to
     * it. removedPositions starts null and is created on the first removeAd.
     */
    public NativeAdCache(int size) {
        this.size = size;
        readyAds = new ArrayList<>();
        pendingAds = new ArrayList<>();
        adsByPosition = new HashMap<>();
    }

    // 供加载回调访问
    public static final NativeAdLoader getAdLoader(NativeAdCache cache) {
        return cache.adLoader;
    }

    public static final boolean isLoaded(NativeAdCache cache) {
        return cache.loaded;
    }

    public static final void setLoaded(NativeAdCache cache, boolean loaded) {
        cache.loaded = loaded;
    }

    public static final void setAdLoader(NativeAdCache cache, NativeAdLoader adLoader) {
        cache.adLoader = adLoader;
    }

    private final void loadAd() {
        if (adLoader == null) {
            adLoader = new NativeAdLoader(BenefitApplication.getAppContext(), "YOUR_PLACEMENT_ID", new NativeAdLoadListener(this));
        }
        // Width is boxed as an Integer and height as a Float, because getAdHeight returns float.
        Map<String, Object> local = new HashMap<>();
        local.put("key_width", getAdWidth());
        local.put("key_height", getAdHeight());
        if (adLoader != null) {
            adLoader.setExtras(local);
        }
        if (adLoader != null) {
            adLoader.requestAd();
        }
        // Set right after the request, before any result arrives, so repeated prefetch calls
        // cannot start overlapping requests.
        loaded = true;
    }

    @Nullable
    public final NativeAd getAdAt(int position) {
        return adsByPosition != null ? adsByPosition.get(position) : null;
    }

    /**
     * 每个步长的第一个元素,是广告位
     */
    public final boolean isAdPosition(int position) {
        // With the default size 10, positions 0, 10 and 20 are ad slots and 1–9 are not.
        return position % size == 0;
    }

    public final boolean hasAdAt(int position) {
        // A key can map to null because setAdAt accepts null. Such an entry counts as no ad here.
        return adsByPosition != null && adsByPosition.containsKey(position) && adsByPosition.get(position) != null;
    }

    /**
     * Returns the first ad slot in the half-open range [start, end), or -1 if there is none. For
     * example, with size 10, start 3 and end 15 give 10, while start 11 and end 19 give -1.
     */
    private final int findPosition(int start, int end) {
        for (int position = start; position < end; position++) {
            if (isAdPosition(position)) {
                return position;
            }
        }
        return -1;
    }

    public final int getSize() {
        return size;
    }

    public final boolean hasReadyAds() {
        return readyAds != null && !readyAds.isEmpty();
    }

    public final void setAdAt(int position, @Nullable NativeAd ad) {
        if (adsByPosition == null)
            return;
        adsByPosition.put(position, ad);
    }

    public final boolean isPositionFree(int position) {
        // True when nothing has been removed yet (the set is still null) or when this position is
        // not in the set. removeAd adds to the set and release discards it.
        return removedPositions == null || (removedPositions != null && !removedPositions.contains(position));
    }

    public final void removeAd(int position) {
        // A position with no map entry is left alone and is not marked as removed. An entry
        // holding null is still removed and marked.
        if (adsByPosition != null && adsByPosition.containsKey(position)) {
            NativeAd nativeAd = adsByPosition.get(position);
            if (nativeAd != null) {
                nativeAd.a();
            }
            adsByPosition.remove(position);

            if (removedPositions == null) {
                removedPositions = new HashSet<>();
            }
            removedPositions.add(position);
        }
    }

    public final void renderAdView(int position, @Nullable ATNativeAdView atNativeAdView) {
        if (adsByPosition != null && adsByPosition.containsKey(position)) {
            NativeAd nativeAd = adsByPosition.get(position);
            if (nativeAd != null) {
                nativeAd.a(atNativeAdView);
            }
        }
    }

    public final void notifyAdImpression(int start, int end) {
        // Only the first ad slot inside [start, end) gets c(). Later slots in the same range are
        // not reported.
        int position = findPosition(start, end);
        if (position != -1) {
            if (adsByPosition != null
                    && adsByPosition.containsKey(position)) {
                NativeAd nativeAd = adsByPosition.get(position);
                if (nativeAd != null) {
                    nativeAd.c();
                }
            }
        }
    }

    public final void notifyAdVisible(int start, int end) {
        // Chooses the slot the same way as notifyAdImpression, but calls b() instead.
        int position = findPosition(start, end);
        if (position != -1) {
            if (adsByPosition != null && adsByPosition.containsKey(position)) {
                NativeAd nativeAd = adsByPosition.get(position);
                if (nativeAd != null) {
                    nativeAd.b();
                }
            }
        }
    }

    // 预取
    public final void prefetch() {
        if (loaded) {
            return;
        }
        if (adLoader == null) {
            loadAd();
        } else {
            // An existing loader is first asked for an ad it already holds, and a new request is
            // made only when it has none. A held ad goes to the ready queue, and loaded stays
            // false.
            NativeAd nativeAd = adLoader.getAd();
            if (nativeAd == null) {
                loadAd();
            } else {
                addReadyAd(nativeAd);
            }
        }
    }

    public final void release() {
        if (readyAds != null) {
            for (int i = 0; i < readyAds.size(); i++) {
                readyAds.get(i).a();
            }
            readyAds.clear();
            readyAds = null;
        }
        if (adsByPosition != null) {
            for (NativeAd nativeAd : adsByPosition.values()) {
                if (nativeAd != null) {
                    nativeAd.a();
                }
            }
            adsByPosition.clear();
            adsByPosition = null;
        }
        // Ready, positioned and pending ads all get a() before they are dropped.
        if (pendingAds != null) {
            for (int i = 0; i < pendingAds.size(); i++) {
                pendingAds.get(i).a();
            }
            pendingAds.clear();
            pendingAds = null;
        }
        if (removedPositions != null) {
            removedPositions.clear();
            removedPositions = null;
        }
    }

    public final void addReadyAd(@NotNull NativeAd nativeAd) {
        // After release the queue is null, so the ad is dropped without being added.
        if (readyAds != null) {
            readyAds.add(nativeAd);
        }
    }

    @Nullable
    public final NativeAd pollReadyAd() {
        return readyAds != null
                ? readyAds.remove(0) : null;
    }

    // ===================== NativeAdCache config start ===============

    /**
     * @Description 信息流广告宽度
     */
    public final int getAdWidth() {
        int horMargin = DpUtils.dp2px(BenefitApplication.getAppContext(), 2f);
        // Half the screen width minus a 2 dp margin on each side. For example, a 1080 px screen
        // where 2 dp is 6 px gives 540 - 12 = 528. The cast drops any fraction.
        return (int) ((DpUtils.getScreenWidth(BenefitApplication.getAppContext()) / 2f) - horMargin * 2);
    }

    /**
     * @Description 信息流广告高度
     */
    public final float getAdHeight() {
        // Keeps a 560:600 width-to-height ratio, so a width of 528 gives 528 / 560 × 600 ≈ 565.7.
        return getAdWidth() / 560f * 600f;
    }
    // ===================== NativeAdCache config end ===============
}
