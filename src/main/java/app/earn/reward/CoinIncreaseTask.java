/*
 * Advances the fragment's displayed coin count by one per run, writing it as "+N" into the amount
 * text and replaying the rising increase animation. When the count reaches targetCoin, it hides
 * the increase and prompt views, stops the repeating task through the fragment and starts the
 * gesture animation. It changes the fragment's shared receivedCoin field and touches its views, so
 * it must run on the UI thread while the fragment still has a view.
 */
package app.earn.reward;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.calendar.ViewUtils;
import team.opay.benefit.R;
import team.opay.benefit.module.earn.EarnFragment;
import team.opay.benefit.widget.CustomTextView;

public final class CoinIncreaseTask implements Runnable {
    public CoinIncreaseTask(int targetCoin, EarnFragment fragment) {
        this.targetCoin = targetCoin;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Counts the shown coins up by one per run until the target is reached
        if (fragment.receivedCoin < targetCoin) {
            fragment.receivedCoin++;
            ((CustomTextView) fragment.getView().findViewById(R.id.tv_get_coin_amount)).setText("+" + fragment.receivedCoin);
            TextView increaseView = fragment.getView().findViewById(R.id.tv_increase);
            ViewUtils.show(increaseView);
            Animation animation = AnimationUtils.loadAnimation(fragment.getContext(), com.lanlenix.jubao.R.anim.coin_increase_anim);
            animation.setFillAfter(true);
            fragment.getView().findViewById(R.id.tv_increase).startAnimation(animation);
            // Checked right after the increment so the last step also finishes: with target 3, the
            // run that takes the count from 2 to 3 cleans up at once.
            if (fragment.receivedCoin >= targetCoin) {
                increaseView = fragment.getView().findViewById(R.id.tv_increase);
                ViewUtils.hide(increaseView);
                CustomTextView promptView = fragment.getView().findViewById(R.id.tv_get_coin_prompt);
                ViewUtils.hide(promptView);
                fragment.stopIncreaseTask();
                fragment.startGestureAnim();
            }
        }

    }



    public final int targetCoin;
    public final EarnFragment fragment;
}
