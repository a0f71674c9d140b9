/*
 * Receives the result of a trade authorization for MiddleDetailActivity. An error is logged, shown
 * as a toast and posted to the view model's error data. A success hands the code to the view
 * model.
 */
package goods.detail.middle;

import com.baichuan.nb_trade.callback.AuthCallback;
import com.lanlenix.jubao.R;

import org.jetbrains.annotations.Nullable;

import app.image2.Logger;
import app.image2.ToastUtils;

import team.opay.benefit.module.goods.detail.MiddleDetailActivity;

public final class MiddleDetailAuthCallback implements AuthCallback {
    public final MiddleDetailActivity activity;

    public MiddleDetailAuthCallback(MiddleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(@Nullable String code, @Nullable String msg) {
        Logger.log("MiddleDetailActivity", "taoBao auth error " + code + " " + msg);
        ToastUtils.show(this.activity, R.string.top_auth_error);
        // postValue delivers the message to observers on the main thread and can be called from a
        // background callback. The message may be null.
        this.activity.getViewModel().getErrorData().postValue(msg);
    }

    @Override
    public void onSuccess(@Nullable String code, @Nullable String msg) {
        Logger.log("MiddleDetailActivity", "taoBao auth success");
        // A null code is passed on as an empty string.
        this.activity.getViewModel().onAuthSuccess(this.activity, code == null ? "" : code);
    }
}
