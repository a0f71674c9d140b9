// Stand-in starter of the e-commerce SDK's authorisation (the first commit only shows its callback,
// com.baichuan.nb_trade.callback.AuthCallback): TradeAuth.startAuth(callback).
//
// Behaviour: on the main looper it issues a new one-time authorisation code (random UUID, which the
// app sends to its server, POST /api/taobao/auth), starts the com.alibaba.alibclogin.AlibcLogin
// session with it and calls callback.onSuccess(code, "success").
// Test switch: while the static field TradeAuth.failAuth is true it calls
// callback.onError("-1", "auth cancelled") instead and starts no session.
package com.baichuan.nb_trade;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.alibclogin.AlibcLogin;
import com.baichuan.nb_trade.callback.AuthCallback;

import java.util.UUID;

public final class TradeAuth {
    /** Test switch: while true, every authorisation fails. */
    public static volatile boolean failAuth = false;

    private TradeAuth() {
    }

    public static void startAuth(final AuthCallback callback) {
        final boolean fail = failAuth;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    if (callback != null) {
                        callback.onError("-1", "auth cancelled");
                    }
                    return;
                }
                String code = UUID.randomUUID().toString().replace("-", "");
                AlibcLogin.getInstance().setSession(code);
                if (callback != null) {
                    callback.onSuccess(code, "success");
                }
            }
        });
    }
}
