/*
 * Rewrites every outgoing OkHttp request so that it carries a bearer token and a fixed set of
 * device and app headers, then passes the rebuilt request down the chain. It is an injected
 * singleton, and AuthInfoManager supplies the token each time a request runs.
 */
package app.network.header

import app.auth.AuthInfoManager
import app.device.DeviceInfo
import app.image2.DeviceIdHelper
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 网络请求头拦截器：拦截器的请求头会自动添加到所有请求中
 */
@Singleton
class AuthHeaderInterceptor @Inject constructor(
    private val authInfoManager: AuthInfoManager
 ) : Interceptor {
    /**
     * These are the header names sent with each request; addAuthHeaders assigns their values.
     */
    companion object {
         const val HEADER_AUTHORIZATION = "Authorization"
         const val HEADER_DEVICE_TYPE = "deviceType"
         const val HEADER_OS_TYPE = "osType"
         const val HEADER_VERSION_CODE = "versionCode"
         const val HEADER_VERSION_NAME = "versionName"
         const val HEADER_PUSH_ID = "pushId"
         const val HEADER_DEVICE_ID = "deviceId"
         const val HEADER_OAID = "OAID"
         const val HEADER_ANONYMOUS_ID = "anonymous_id"
         const val HEADER_DEVICE_ID_TYPE = "deviceIdType"
    }

    /**
     * Each header is removed before it is added, so the request carries exactly one value and any
     * value the caller set is replaced.
     */
    private fun addAuthHeaders(builder: Request.Builder) {
        // The token is read on every request, so a changed token applies from the next call on.
        val accessToken = authInfoManager.getToken()

        builder.removeHeader(HEADER_AUTHORIZATION).addHeader(HEADER_AUTHORIZATION, "Bearer $accessToken")

        //设备类型：0-Android
        builder.removeHeader(HEADER_DEVICE_TYPE).addHeader(HEADER_DEVICE_TYPE, "0")

        builder.removeHeader(HEADER_OS_TYPE).addHeader(HEADER_OS_TYPE, "android")

        //版本code
        builder.removeHeader(HEADER_VERSION_CODE).addHeader(HEADER_VERSION_CODE, 35.toString())

        //版本名称
        builder.removeHeader(HEADER_VERSION_NAME).addHeader(HEADER_VERSION_NAME, "1.0.2")

        builder.removeHeader(HEADER_PUSH_ID).addHeader(HEADER_PUSH_ID, DeviceInfo.getPushId())

        // A null device id is sent as an empty value, so the header is still present.
        builder.removeHeader(HEADER_DEVICE_ID).addHeader(HEADER_DEVICE_ID, DeviceIdHelper.getDeviceId() ?: "")

        builder.removeHeader(HEADER_OAID).addHeader(HEADER_OAID, DeviceIdHelper.getOaid())

        builder.removeHeader(HEADER_DEVICE_ID_TYPE).addHeader(HEADER_DEVICE_ID_TYPE, "IMEI")
    }

    /**
     * The headers go onto a new builder, so the original request object is not changed before it
     * is passed to proceed.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        addAuthHeaders(builder)
        return chain.proceed(builder.build())
    }
}
