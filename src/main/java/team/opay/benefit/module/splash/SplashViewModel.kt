/*
 * Holds the splash-screen state and reads a JSON channel list to pull out the ad settings for one
 * fixed channel name. observeConfig attaches an observer to the repository's config LiveData with
 * no lifecycle owner, so onCleared has to detach it from the same stored reference.
 * parseSplashConfig and the version check both walk the same array of entries keyed by flavorName
 * and stop at the first match. The first stores a SplashConfigBean in splashConfig; the second
 * tests that entry's flavorVersion.
 */
package team.opay.benefit.module.splash

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import javax.inject.Inject
import team.opay.benefit.repository.SplashConfigRepository
import app.url.DefaultStorage
import app.client.core.feature.ad.SplashConfigObserver
import app.calendar.ValueUtils
import team.opay.benefit.base.BaseViewModel
import team.opay.benefit.bean.net.SplashConfigBean

class SplashViewModel @Inject constructor(
    private val repository: SplashConfigRepository,
    private val defaultStorage: DefaultStorage
) : BaseViewModel() {

    val splashState = MutableLiveData<Boolean>()
    var splashConfig: SplashConfigBean? = null
    val visible = ObservableField<Boolean>()

    private val configObserver = SplashConfigObserver(this)
    private var configLiveData: LiveData<String?>? = null

    fun observeConfig() {
        // observeForever keeps the observer attached until it is removed explicitly, so the
        // LiveData instance is kept for onCleared to detach from.
        configLiveData = repository.configLiveData().also { it.observeForever(configObserver) }
    }

    override fun onCleared() {
        configLiveData?.removeObserver(configObserver)
    }

    // A missing value counts as 2 (disabled); only 1 enables it
    private fun isEnabled(pkg: Int?): Boolean =
        ValueUtils.orDefault(pkg, 2) == 1

    internal fun parseSplashConfig(config: String?) {
        // A null config returns at once and leaves splashConfig holding whatever it held before.
        config ?: return
        try {
            val configArray = JSON.parseArray(config)
            configArray.forEach {
                // Null elements are skipped. A non-null element that is not a JSONObject throws
                // ClassCastException here, and the catch below swallows it, which ends the scan.
                val configObj = (it as JSONObject?) ?: return@forEach
                val channel = configObj.getString("flavorName") ?: ""
                if ("xiaomi" == channel) {
                    splashConfig = SplashConfigBean(
                        configObj.getBoolean("isGDT"),
                        configObj.getString("appId") ?: "",
                        configObj.getString("unitId") ?: "",
                        configObj.getString("sourceId") ?: ""
                    )
                    // Only the first matching entry is used; later entries with the same
                    // flavorName are ignored. If nothing matches, splashConfig keeps its previous
                    // value.
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Compares the build's flavor with "vivo"; false in this build
    private fun isBrandMatch() = "xiaomi" == "vivo"

    internal fun isXiaomiVersionAllowed(config: String?): Boolean {
        try {
            config ?: return false
            val configArray = JSON.parseArray(config) ?: return false
            configArray.forEach {
                val configObj = it as? JSONObject ?: return@forEach
                val channel = configObj.getString("flavorName") ?: ""
                if ("xiaomi" == channel) {
                    val versionStr = configObj.getString("flavorVersion") ?: ""
                    // This is a plain substring test: a flavorVersion of "2.35.1" or "135" returns
                    // true, while "3.5" or a missing value returns false.
                    return versionStr.contains(35.toString())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when no entry matches or when parsing throws.
        return false
    }
}
