package team.opay.benefit.module.earn

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.base.core.data.Resource
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import team.opay.benefit.base.BaseViewModel
import team.opay.benefit.bean.net.CoinRewardRsp
import team.opay.benefit.bean.net.EarnInfoRsp
import team.opay.benefit.net.ApiService

/** The earn page's data and its reward requests; shared by the earn page and its dialogs. */
class EarnViewModel @Inject constructor(private val api: ApiService) : BaseViewModel() {

    private val rewardEvent = MutableLiveData<Unit>()

    /** The earn page's data; null after a failed request. */
    val earnInfo = MediatorLiveData<EarnInfoRsp?>()

    /** The user's coins, updated by every successful request. */
    val coins = MutableLiveData<Int>()

    /** Fires when the daily task's reward video has rewarded the user. */
    fun rewardEvent(): MutableLiveData<Unit> = rewardEvent

    fun loadEarnInfo() {
        val source = api.post<EarnInfoRsp>("/api/earn/info", null, object : TypeToken<EarnInfoRsp>() {}.type)
        earnInfo.addSource(source) {
            earnInfo.removeSource(source)
            val info = if (it.isSuccess) it.data else null
            info?.coins?.let { coins.value = it }
            earnInfo.value = info
        }
    }

    /** Grants the reward of [location]: "sign" signs today, an ad location grants its reward. */
    fun grantReward(location: String): LiveData<Resource<CoinRewardRsp>> =
        rewardRequest("/api/reward/grant", mapOf("location" to location))

    /** Collects the waiting coins, doubled after a watched video. */
    fun collectCoin(doubled: Boolean): LiveData<Resource<CoinRewardRsp>> =
        rewardRequest("/api/coin/collect", mapOf("doubled" to doubled))

    private fun rewardRequest(path: String, body: Any): LiveData<Resource<CoinRewardRsp>> {
        val result = MediatorLiveData<Resource<CoinRewardRsp>>()
        val source = api.post<CoinRewardRsp>(path, body, object : TypeToken<CoinRewardRsp>() {}.type)
        result.addSource(source) {
            result.removeSource(source)
            if (it.isSuccess) {
                it.data?.coins?.let { coins.value = it }
            }
            result.value = it
        }
        return result
    }
}
