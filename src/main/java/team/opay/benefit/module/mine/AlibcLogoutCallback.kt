package team.opay.benefit.module.mine

import app.image2.Logger
import com.alibaba.alibclogin.AlibcLogin

/** Result of the Baichuan sign-out run when the account is closed. */
class AlibcLogoutCallback : AlibcLogin.LogoutCallback {
    override fun onSuccess() {
        Logger.log(TAG, "alibc logout success")
    }

    override fun onFailure(code: Int, msg: String?) {
        Logger.log(TAG, "alibc logout failed code=$code msg=$msg")
    }

    companion object {
        private const val TAG = "AlibcLogoutCallback"
    }
}
