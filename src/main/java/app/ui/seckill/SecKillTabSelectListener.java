/*
 * Restyles the tab views built by SecKillTabConfigurator when the selection changes. A selected
 * tab gets a highlight colour for the time, dark state text and a background drawable. An
 * unselected tab goes back to white text with no background, and reselection changes nothing. Both
 * views are looked up by id, so the custom view must contain tv_sale_time and tv_sale_state.
 */
package app.ui.seckill;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlenix.jubao.R;
import com.google.android.material.tabs.TabLayout;

import org.jetbrains.annotations.Nullable;

import team.opay.benefit.module.seckill.SecKillActivity;

public final class SecKillTabSelectListener  implements TabLayout.OnTabSelectedListener {
    public final SecKillActivity activity;

    public SecKillTabSelectListener(SecKillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(@Nullable TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(@Nullable TabLayout.Tab tab) {
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView saleTimeView = customView.findViewById(R.id.tv_sale_time);
                TextView saleStateView = customView.findViewById(R.id.tv_sale_state);
                // Colours are resolved through the activity, so this listener must not outlive it.
                saleTimeView.setTextColor(ContextCompat.getColor(this.activity, R.color.c_fff791));
                saleStateView.setTextColor(ContextCompat.getColor(this.activity, R.color.text_1e272e));
                saleStateView.setBackgroundResource(R.drawable.bg_sec_kill_tab_selected);
            }
        }
    }


    @Override
    public void onTabUnselected(@Nullable TabLayout.Tab tab) {
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView saleTimeView = customView.findViewById(R.id.tv_sale_time);
                TextView saleStateView = customView.findViewById(R.id.tv_sale_state);
                saleTimeView.setTextColor(ContextCompat.getColor(this.activity, R.color.white));
                saleStateView.setTextColor(ContextCompat.getColor(this.activity, R.color.white));
                // Resource 0 removes the background set on selection.
                saleStateView.setBackgroundResource(0);
            }
        }
    }

}
