/*
 * Handles the detail button of the clipboard goods dialog: it tracks the click, opens the goods
 * detail for the dialog's goods data using its channel and URLs, runs the optional search
 * callback, then dismisses the dialog.
 */
package app.ui.clipboard;

import android.view.View;

import analytics.touch.ClickTracker;

import kotlin.jvm.functions.Function0;

import app.analytics.Analytics;
import app.base.core.navigation.GoodsNavigation;
import team.opay.benefit.bean.net.GoodsDetailData;
import team.opay.benefit.module.command.ClipboardGoodsDialog;

public final class ClipboardGoodsClickListener
        implements View.OnClickListener {
    public ClipboardGoodsClickListener(ClipboardGoodsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ClickTracker.trackClick(view);
        // Sent without parameters
        Analytics.instance.track("homecommodity_popup_detailbtn_click");

        // Not null-checked, so the dialog must already hold its goods detail whenever this button
        // can be clicked.
        GoodsDetailData data = dialog.getMGoodsDetail();
        GoodsNavigation.instance.openGoodsDetail(dialog.getFragmentActivity(), data.getChannel(), data.getH5Url(), data.getClickUrl(), data.getOauthUrl());
        Function0 onSearchListener = dialog.getOnSearchListener();
        if (onSearchListener != null) {
            onSearchListener.invoke();
        }

        dialog.dismiss();
    }


    public final ClipboardGoodsDialog dialog;
}
