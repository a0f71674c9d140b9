// Stand-in for the e-commerce SDK's authorisation callback (com.baichuan.nb_trade.callback.AuthCallback),
// as the app's MiddleDetailAuthCallback implements it: onSuccess(code, msg) / onError(code, msg).
package com.baichuan.nb_trade.callback;

public interface AuthCallback {
    void onSuccess(String code, String msg);

    void onError(String code, String msg);
}
