package team.opay.benefit.module.mine

import androidx.lifecycle.LiveData
import app.base.core.data.Resource
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import team.opay.benefit.base.BaseViewModel
import team.opay.benefit.bean.net.AccountStatusRsp
import team.opay.benefit.net.ApiService

/** Account calls of the mine screens: whether the account may be closed, and closing it. */
class MineViewModel @Inject constructor(private val api: ApiService) : BaseViewModel() {

    /** Each read asks the server again. */
    val accountStatus: LiveData<Resource<AccountStatusRsp>>
        get() = api.post(PATH_ACCOUNT_STATUS, null, object : TypeToken<AccountStatusRsp>() {}.type)

    fun closeAccount(): LiveData<Resource<Boolean>> =
        api.post(PATH_ACCOUNT_CLOSE, emptyMap<String, Any>(), Boolean::class.javaObjectType)

    companion object {
        const val PATH_ACCOUNT_STATUS = "/api/account/status"
        const val PATH_ACCOUNT_CLOSE = "/api/account/close"
    }
}
