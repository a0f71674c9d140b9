// Stand-in for the one-key sign-in SDK's custom-view tap callback
// (com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface), as the app implements it
// (LoginPolicyListener and the lambdas in OneKeyLoginManager): a(context, view) runs when a custom
// view of the login page (g.f.a.LoginPageActivity) is tapped.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void a(Context context, View view);
}
