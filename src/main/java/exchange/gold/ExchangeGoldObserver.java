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
        String valueOf;
        String valueOf2;
        String valueOf3;
        Boolean valueOf4 = false;
        if (it != null) {
            View findViewCached = this.activity.findCachedViewById(R.id.loading_layout);
            if (findViewCached != null) {
                ViewUtils.setVisible(findViewCached, valueOf4);
            }
            View findViewCached2 = this.activity.findCachedViewById(R.id.retry_layout);
            if (findViewCached2 != null) {
                ViewUtils.setVisible(findViewCached2, valueOf4);
            }
            ConstraintLayout contentView = (ConstraintLayout) this.activity.findCachedViewById(R.id.content_view);
            if (contentView != null) {
                ViewUtils.setVisible(contentView, Boolean.valueOf(true));
            }
            ExchangeGoldActivity exchangeGoldActivity = this.activity;
            Integer pointBalance = it.getPointBalance();
            ExchangeGoldActivity.setGoldBalance(exchangeGoldActivity, pointBalance != null ? pointBalance.intValue() : 0);
            TextView findViewCached3 = (TextView) this.activity.findCachedViewById(R.id.tv_my_gold);
            if (findViewCached3 != null) {
                Integer pointBalance2 = it.getPointBalance();
                findViewCached3.setText((pointBalance2 == null || (valueOf3 = String.valueOf(pointBalance2.intValue())) == null) ? "" : valueOf3);
            }
            TextView findViewCached4 = (TextView) this.activity.findCachedViewById(R.id.tv_my_gold_desc);
            if (findViewCached4 != null) {
                ExchangeGoldActivity exchangeGoldActivity2 = this.activity;
                Object[] objArr = new Object[1];
                Integer pointRate = it.getPointRate();
                objArr[0] = (pointRate == null || (valueOf2 = String.valueOf(pointRate.intValue())) == null) ? "" : valueOf2;
                findViewCached4.setText(exchangeGoldActivity2.getString(com.lanlenix.jubao.R.string.exchange_gold_rate, objArr));
            }
            TextView findViewCached5 = (TextView) this.activity.findCachedViewById(R.id.tv_save);
            if (findViewCached5 != null) {
                ExchangeGoldActivity exchangeGoldActivity3 = this.activity;
                Object[] objArr2 = new Object[1];
                BigDecimal returnAmount2 = it.getReturnAmount();
                objArr2[0] = (returnAmount2 == null || (valueOf = returnAmount2.toString()) == null) ? "" : valueOf;
                findViewCached5.setText(exchangeGoldActivity3.getString(com.lanlenix.jubao.R.string.exchange_gold_rate_amount, objArr2));
            }
            TextView findViewCached6 = (TextView) this.activity.findCachedViewById(R.id.tv_today_get);
            if (findViewCached6 != null) {
                Integer todayGet2 = it.getTodayGet();
                findViewCached6.setText((todayGet2 == null || (valueOf = String.valueOf(todayGet2.intValue())) == null) ? "" : valueOf);
            }
            TextView findViewCached7 = (TextView) this.activity.findCachedViewById(R.id.tv_total_get);
            if (findViewCached7 != null) {
                Integer calculteGet = it.getCalculteGet();
                findViewCached7.setText((calculteGet == null || (valueOf = String.valueOf(calculteGet.intValue())) == null) ? "" : valueOf);
            }

            View detailLine = this.activity.findCachedViewById(R.id.view_detail_line);
            if (detailLine!=null && detailLine.getVisibility() == View.VISIBLE) {
                ExchangeGoldActivity.setGoldBalance(this.activity, ExchangeGoldActivity.calculateGold(this.activity));
            }

        } else {
            View findViewCached8 = this.activity.findCachedViewById(R.id.loading_layout);
            if (findViewCached8 != null) {
                ViewUtils.setVisible(findViewCached8, valueOf4);
            }
            ConstraintLayout contentLayout = (ConstraintLayout) this.activity.findCachedViewById(R.id.content_view);
            if (contentLayout != null) {
                ViewUtils.setVisible(contentLayout, valueOf4);
            }
            View retryLayout = this.activity.findCachedViewById(R.id.retry_layout);
            if (retryLayout != null) {
                ViewUtils.show(retryLayout);
            }
        }
    }
}
