package team.opay.benefit.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import javax.inject.Inject
import team.opay.benefit.net.ApiService

/**
 * Splash config from the server: a JSON-array text, or null when the request fails.
 */
class SplashConfigRepository @Inject constructor(private val api: ApiService) {

    fun configLiveData(): LiveData<String?> =
        Transformations.map(api.post<String>(PATH_SPLASH_CONFIG, null, String::class.java)) { it.data }

    companion object {
        const val PATH_SPLASH_CONFIG = "/api/splash/config"
    }
}
