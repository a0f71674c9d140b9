// Stand-in for the customer-service SDK's entry point (com.qiyukf.unicorn.api.Unicorn), written from
// CustomerServiceHelper's calls:
//   openServiceActivity(Context, title, ConsultSource)  starts ServiceChatActivity (this package),
//                                                       which shows the title and the source;
//   setUserInfo(YSFUserInfo)                             keeps the user info (getUserInfo() reads it);
//   logout()                                             clears it.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class Unicorn {
    private static volatile YSFUserInfo userInfo;

    private Unicorn() {
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceChatActivity.class);
        intent.putExtra(ServiceChatActivity.EXTRA_TITLE, title);
        intent.putExtra(ServiceChatActivity.EXTRA_SOURCE, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static void logout() {
        userInfo = null;
    }
}
