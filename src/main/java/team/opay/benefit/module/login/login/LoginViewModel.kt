package team.opay.benefit.module.login.login

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.auth.AppSettings
import app.auth.AuthInfoManager
import app.auth.OneKeyLoginManager
import app.base.core.data.Resource
import java.lang.reflect.Type
import javax.inject.Inject
import team.opay.benefit.base.BaseViewModel
import team.opay.benefit.bean.net.LoginRsp
import team.opay.benefit.net.ApiService

/**
 * SMS code, SMS login, WeChat-code login and server logout against the app's server.
 */
class LoginViewModel @Inject constructor(
    private val api: ApiService,
    private val authInfoManager: AuthInfoManager,
    private val verificationManager: OneKeyLoginManager
) : BaseViewModel() {

    private val sendCodeResult = MutableLiveData<Boolean>()
    private val loginResult = MutableLiveData<LoginRsp?>()
    private val loginError = MutableLiveData<String?>()
    private val loadingState = MutableLiveData<Boolean>()

    /** Result of [logout]: true once the server ended the session, false on failure. */
    val loading = MutableLiveData<Boolean>()

    /** Message of a failed [logout]. */
    val error = MutableLiveData<String?>()

    fun sendCodeResult(): LiveData<Boolean> = sendCodeResult

    fun loginResult(): LiveData<LoginRsp?> = loginResult

    fun loginError(): LiveData<String?> = loginError

    fun loadingState(): LiveData<Boolean> = loadingState

    fun requestSmsCode(activity: Activity, mobile: String, type: String) {
        request<Boolean>(activity, "/api/sms/send", mapOf("mobile" to mobile, "type" to type), Boolean::class.javaObjectType) {
            sendCodeResult.value = it.isSuccess
        }
    }

    /** The page stores the login itself when [loginResult] fires. */
    fun smsLogin(activity: Activity, mobile: String, code: String) {
        request<LoginRsp>(activity, "/api/login/sms", mapOf("mobile" to mobile, "code" to code), LoginRsp::class.java) {
            val rsp = it.data
            if (it.isSuccess && rsp != null) loginResult.value = rsp else loginError.value = it.message
        }
    }

    /**
     * Logs in with a WeChat auth code, stores the login, routes to binding or the main screen and
     * closes the asking page (and the one-key page when it asked). A null or empty code is ignored.
     */
    fun loginWithWechat(activity: Activity, code: String?) {
        if (code.isNullOrEmpty()) return
        request<LoginRsp>(activity, "/api/login/wechat", mapOf("code" to code), LoginRsp::class.java) {
            val rsp = it.data
            if (it.isSuccess && rsp != null) {
                authInfoManager.onLoginSuccess(rsp.token ?: "", rsp.userInfo)
                authInfoManager.openBindOrMain(activity)
                if (AppSettings.loginSource == 1) {
                    verificationManager.dismissLoginPage()
                }
                activity.finish()
            } else {
                loginError.value = it.message
            }
        }
    }

    fun logout(activity: Activity) {
        request<Boolean>(activity, "/api/logout", emptyMap<String, String>(), Boolean::class.javaObjectType) {
            if (!it.isSuccess) error.value = it.message
            loading.value = it.isSuccess
        }
    }

    /** Posts [body], shows the loading state while waiting and hands the one answer to [onResult]. */
    private fun <T> request(activity: Activity, path: String, body: Any, type: Type, onResult: (Resource<T>) -> Unit) {
        loadingState.value = true
        val live = api.post<T>(path, body, type)
        live.observeForever(object : Observer<Resource<T>> {
            override fun onChanged(res: Resource<T>?) {
                if (res == null) return
                live.removeObserver(this)
                loadingState.value = false
                if (!activity.isDestroyed) onResult(res)
            }
        })
    }
}
