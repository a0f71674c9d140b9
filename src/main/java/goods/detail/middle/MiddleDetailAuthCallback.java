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
        StringBuilder message = (new StringBuilder()).append("taoBao auth error ").append(code).append(" ");

        Logger.logDefault(Logger.INSTANCE, "MiddleDetailActivity", message.append(msg).toString(), null, 4, null);
        ToastUtils.showDefault(ToastUtils.Toaster, this.activity, R.string.top_auth_error, 0, 4, null);
        MiddleDetailActivity.getViewModel(this.activity).getErrorData().postValue(msg);
    }

    @Override
    public void onSuccess(@Nullable String code, @Nullable String msg) {
        Logger.logDefault(Logger.INSTANCE, "MiddleDetailActivity", "taoBao auth success", null, 4, null);
        MiddleDetailActivity.getViewModel(this.activity).onAuthSuccess(this.activity, code == null ? "" : code);
    }
}
