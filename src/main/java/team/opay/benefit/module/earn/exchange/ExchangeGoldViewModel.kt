/*
 * Loads the gold exchange info from the server and publishes it in exchangeInfo. Each call adds
 * its request's LiveData as a source of the mediator.
 */
package team.opay.benefit.module.earn.exchange

import androidx.lifecycle.MediatorLiveData
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import team.opay.benefit.base.BaseViewModel
import team.opay.benefit.bean.net.PointExchangeInfoRsp
import team.opay.benefit.net.ApiService

class ExchangeGoldViewModel @Inject constructor(private val api: ApiService) : BaseViewModel() {

    /** The exchange info; null after a failed request. */
    val exchangeInfo = MediatorLiveData<PointExchangeInfoRsp?>()

    fun loadExchangeInfo() {
        val source = api.post<PointExchangeInfoRsp>(
            "/api/gold/exchange/info", null, object : TypeToken<PointExchangeInfoRsp>() {}.type
        )
        exchangeInfo.addSource(source) {
            // The source is detached on its first answer, so only that answer reaches
            // exchangeInfo: the response data on success, null on failure.
            exchangeInfo.removeSource(source)
            exchangeInfo.value = if (it.isSuccess) it.data else null
        }
    }
}
