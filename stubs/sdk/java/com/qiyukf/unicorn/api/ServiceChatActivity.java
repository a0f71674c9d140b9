// Stand-in for the customer-service SDK's chat screen: started by Unicorn.openServiceActivity, it
// shows the given title, the page the chat was opened from (ConsultSource title and uri) and the
// signed-in user id set with Unicorn.setUserInfo (or that no user is set).
// Must be declared in the app manifest (not exported).
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ServiceChatActivity extends Activity {
    public static final String EXTRA_TITLE = "unicorn_title";
    public static final String EXTRA_SOURCE = "unicorn_source";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ConsultSource source = (ConsultSource) getIntent().getSerializableExtra(EXTRA_SOURCE);
        setTitle(title);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()));
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(titleView);

        TextView sourceView = new TextView(this);
        sourceView.setText(source == null ? "" : "来自：" + source.title + "\n" + source.uri);
        root.addView(sourceView);

        TextView userView = new TextView(this);
        YSFUserInfo info = Unicorn.getUserInfo();
        userView.setText(info == null ? "未登录用户" : "用户：" + info.userId);
        root.addView(userView);

        setContentView(root);
    }
}
