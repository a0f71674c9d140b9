/*
 * Renders point-exchange info for ExchangeGoldActivity whenever the observed response changes. A
 * non-null response swaps the loading and retry layouts for the content view and fills the
 * balance, rate, saved-amount, today and total views. A null response hides loading and content
 * and shows retry. The balance is also written into the activity through setGoldBalance, and it is
 * replaced by calculateGold() while the detail line is visible.
 */
package exchange.gold;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import java.math.BigDecimal;

import org.jetbrains.annotations.Nullable;

import app.calendar.ViewUtils;

import team.opay.benefit.R;
import team.opay.benefit.bean.net.PointExchangeInfoRsp;
import team.opay.benefit.module.earn.exchange.ExchangeGoldActivity;

public final class ExchangeGoldObserver implements Observer<PointExchangeInfoRsp> {
    public final ExchangeGoldActivity activity;

    public ExchangeGoldObserver(ExchangeGoldActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(@Nullable PointExchangeInfoRsp it) {
        if (it != null) {
            View loadingLayout = this.activity.findCachedViewById(R.id.loading_layout);
            if (loadingLayout != null) {
                ViewUtils.setVisible(loadingLayout, false);
            }
            View retryLayout = this.activity.findCachedViewById(R.id.retry_layout);
            if (retryLayout != null) {
                ViewUtils.setVisible(retryLayout, false);
            }
            ConstraintLayout contentView = (ConstraintLayout) this.activity.findCachedViewById(R.id.content_view);
            if (contentView != null) {
                ViewUtils.setVisible(contentView, true);
            }
            Integer pointBalance = it.getPointBalance();
            // A null balance becomes 0 in the activity but an empty string in the view. For
            // example, a null balance gives state 0 and text "".
            this.activity.setGoldBalance(pointBalance != null ? pointBalance.intValue() : 0);
            TextView myGoldView = (TextView) this.activity.findCachedViewById(R.id.tv_my_gold);
            if (myGoldView != null) {
                myGoldView.setText(pointBalance == null ? "" : String.valueOf(pointBalance.intValue()));
            }
            TextView myGoldDescView = (TextView) this.activity.findCachedViewById(R.id.tv_my_gold_desc);
            if (myGoldDescView != null) {
                Integer pointRate = it.getPointRate();
                // The rate fills a placeholder in a format string. A null rate inserts "" rather
                // than dropping the string.
                myGoldDescView.setText(this.activity.getString(com.lanlenix.jubao.R.string.exchange_gold_rate,
                        pointRate == null ? "" : String.valueOf(pointRate.intValue())));
            }
            TextView saveView = (TextView) this.activity.findCachedViewById(R.id.tv_save);
            if (saveView != null) {
                // The amount is printed at its own scale, so a value of 1.50 shows as "1.50".
                BigDecimal returnAmount = it.getReturnAmount();
                saveView.setText(this.activity.getString(com.lanlenix.jubao.R.string.exchange_gold_rate_amount,
                        returnAmount == null ? "" : returnAmount.toString()));
            }
            TextView todayGetView = (TextView) this.activity.findCachedViewById(R.id.tv_today_get);
            if (todayGetView != null) {
                Integer todayGet = it.getTodayGet();
                todayGetView.setText(todayGet == null ? "" : String.valueOf(todayGet.intValue()));
            }
            TextView totalGetView = (TextView) this.activity.findCachedViewById(R.id.tv_total_get);
            if (totalGetView != null) {
                Integer calculteGet = it.getCalculteGet();
                totalGetView.setText(calculteGet == null ? "" : String.valueOf(calculteGet.intValue()));
            }

            // This runs after the balance was set from the response, so calculateGold() wins
            // whenever the detail line is visible.
            View detailLine = this.activity.findCachedViewById(R.id.view_detail_line);
            if (detailLine!=null && detailLine.getVisibility() == View.VISIBLE) {
                this.activity.setGoldBalance(this.activity.calculateGold());
            }

        } else {
            // A null response is treated as a failed load: only the retry layout is left showing.
            View loadingLayout = this.activity.findCachedViewById(R.id.loading_layout);
            if (loadingLayout != null) {
                ViewUtils.setVisible(loadingLayout, false);
            }
            ConstraintLayout contentLayout = (ConstraintLayout) this.activity.findCachedViewById(R.id.content_view);
            if (contentLayout != null) {
                ViewUtils.setVisible(contentLayout, false);
            }
            View retryLayout = this.activity.findCachedViewById(R.id.retry_layout);
            if (retryLayout != null) {
                ViewUtils.show(retryLayout);
            }
        }
    }
}
