// Stand-in listener of the native ad loader (see NativeAdLoader). The app's NativeAdLoadListener
// (NativeAdCache) and NativeExpressAd1Listener / NativeExpressAd2Listener (AdManager) implement it.
//   onNativeAdLoaded()           an ad is held by the loader: take it with NativeAdLoader.getAd();
//   onNativeAdLoadFail(message)  the request failed; message says why.
// Both are called on the main looper.
package lib.ads.nativead.loader;

public interface NativeAdListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(String message);
}
