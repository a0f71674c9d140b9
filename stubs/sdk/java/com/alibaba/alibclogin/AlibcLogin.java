// Stand-in for the e-commerce SDK's sign-in session (com.alibaba.alibclogin.AlibcLogin), written from
// the app's call AlibcLogin.getInstance().logout(callback) (CloseAccountActivity); the callback type
// is the nested AlibcLogin.LogoutCallback, implemented by the app's AlibcLogoutCallback.
//
// Behaviour: the session is signed in after a successful com.baichuan.nb_trade.TradeAuth.startAuth
// (which calls setSession); logout() ends it and calls onSuccess(); logout() without a session calls
// onFailure(1, "not logged in"). Callbacks run at once on the caller's thread.
package com.alibaba.alibclogin;

public final class AlibcLogin {

    /** Result of logout(). */
    public interface LogoutCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private volatile String sessionCode;

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void logout(LogoutCallback callback) {
        boolean hadSession = sessionCode != null;
        sessionCode = null;
        if (callback == null) {
            return;
        }
        if (hadSession) {
            callback.onSuccess();
        } else {
            callback.onFailure(1, "not logged in");
        }
    }

    public boolean isLogin() {
        return sessionCode != null;
    }

    /** Starts a session with the code of a successful authorisation. */
    public void setSession(String code) {
        sessionCode = code;
    }
}
