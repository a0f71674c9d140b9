package team.opay.benefit

import android.app.Application
import app.url.DefaultStorage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import team.opay.benefit.dagger.AppGraph

class BenefitApplication : Application() {

    lateinit var wxApi: IWXAPI

    lateinit var graph: AppGraph

    /** Set once the app's startup flow has finished. */
    var startupDone: Boolean = false

    /** True once the app's startup flow has finished (startupDone). */
    val isInitialized: Boolean
        get() = startupDone

    /** The user's consent to the app's privacy terms, kept in DefaultStorage. */
    var isPrivacyAgreed: Boolean
        get() = graph.get(DefaultStorage::class.java).isPrivacyAgreed()
        set(value) = graph.get(DefaultStorage::class.java).setPrivacyAgreed(value)

    override fun onCreate() {
        super.onCreate()
        instance = this
        graph = AppGraph(this)
        val wechatAppId = getString(R.string.wechat_app_id)
        wxApi = WXAPIFactory.createWXAPI(this, wechatAppId, true)
        wxApi.registerApp(wechatAppId)
    }

    companion object {
        @JvmStatic
        lateinit var instance: BenefitApplication

        @JvmStatic
        val appContext: BenefitApplication
            get() = instance
    }
}
