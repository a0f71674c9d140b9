// Stand-in callback of the one-key sign-in SDK's environment pre-check (g.f.a.a_2.a(PreCheckListener)),
// called with the Kotlin lambda `{ isCheckEnv: Boolean -> }` of OneKeyLoginManager.preLoginCheck.
package g.f.a;

public interface PreCheckListener {
    void a(boolean environmentOk);
}
