// Stand-in listener of the ad SDK's interstitial ad (g.b.d.b.j_2, name kept as the app calls it).
// The app's app.auth.AdLoadListener implements it and is handed over with j_2.a(listener).
// All callbacks arrive on the main looper:
//   onLoaded()               a load finished, the ad is ready (j_2.c() is true);
//   onLoadFailed(message)    a load failed; message says why;
//   onShown()                j_2.a(Activity) showed the ready ad;
//   onClosed()               the shown ad was closed; the ad is no longer ready.
package g.b.d.b;

public interface InterstitialListener {
    void onLoaded();

    void onLoadFailed(String message);

    void onShown();

    void onClosed();
}
