/*
 * Fills each seckill tab's custom view for a TabLayoutMediator from the activity view model's
 * list, showing the item's begin time and a status label. Tab position is used directly as the
 * list index, so the list needs an entry for every tab.
 */
package app.ui.seckill;

import android.view.View;
import android.widget.TextView;

import com.lanlenix.jubao.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import org.jetbrains.annotations.NotNull;

import app.image2.DateUtils;

import team.opay.benefit.bean.net.SecKillItem;
import team.opay.benefit.module.seckill.SecKillActivity;

public final class SecKillTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

    public final SecKillActivity activity;

    public SecKillTabConfigurator(SecKillActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfigureTab(@NotNull TabLayout.Tab tab, int position) {
        tab.setCustomView(R.layout.tab_sec_kill);
        View view = tab.getCustomView();
        if (view != null) {
            // The item is read by position with no bounds check, so the tab count must not exceed
            // the list size.
            SecKillItem goods = this.activity.getViewModel().getActivityList().get(position);
            TextView saleTimeView = view.findViewById(R.id.tv_sale_time);
            Long beginTime = goods.getBeginTime();
            // A null begin time is formatted as 0.
            saleTimeView.setText(DateUtils.INSTANCE.formatTime(beginTime != null ? beginTime.longValue() : 0L));
            Integer status = goods.getStatus();
            // Status 0 to 3 selects coming, started, buying or ended. A null status or any other
            // value gives an empty label.
            String statusText = status != null && status == 0 ? this.activity.getString(R.string.goods_status_coming):
                    status != null && status == 1 ? this.activity.getString(R.string.goods_status_started):
                            status != null && status == 2 ? this.activity.getString(R.string.goods_status_buying):
                                    status != null && status == 3 ? this.activity.getString(R.string.goods_status_end): "";
            ((TextView) view.findViewById(R.id.tv_sale_state)).setText(statusText);
        }
    }

}
