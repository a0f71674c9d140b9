/*
 * Sends requests through one OkHttpClient that carries the auth header interceptor, and answers
 * each call with a LiveData that later receives a single Resource. post builds the URL from the
 * stored base URL and enqueues the call. parse then turns the HTTP response and its JSON envelope
 * into either success data or an error message.
 */
package team.opay.benefit.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.core.data.Resource
import app.network.header.AuthHeaderInterceptor
import app.url.DefaultStorage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.io.IOException
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * The app's one HTTP client. Answers are envelopes {"code":0,"msg":"...","data":...}; code 0
 * gives the data, anything else the message.
 */
@Singleton
class ApiService @Inject constructor(
    private val storage: DefaultStorage,
    interceptor: AuthHeaderInterceptor
) {
    private val gson = Gson()
    private val client = OkHttpClient.Builder().addInterceptor(interceptor).build()

    /** POSTs [body] as JSON (a GET when it is null) to [path]; [type] is the type of the data. */
    fun <T> post(path: String, body: Any?, type: Type): LiveData<Resource<T>> {
        val result = MutableLiveData<Resource<T>>()
        // Trimming both sides leaves exactly one slash at the join: base "base/" with path
        // "/api/seckill/list" gives "base/api/seckill/list".
        val builder = Request.Builder().url(storage.baseUrl.trimEnd('/') + "/" + path.trimStart('/'))
        if (body != null) {
            builder.post(gson.toJson(body).toRequestBody(JSON))
        }
        // enqueue calls back on OkHttp's worker threads, so results go through postValue, which
        // hands them to the main thread; setValue from there would throw.
        client.newCall(builder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                result.postValue(Resource.error(e.message))
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response body even when parse throws.
                result.postValue(response.use { parse<T>(it, type) })
            }
        })
        return result
    }

    private fun <T> parse(response: Response, type: Type): Resource<T> {
        if (!response.isSuccessful) {
            return Resource.error("HTTP ${response.code}")
        }
        return try {
            val envelope = gson.fromJson(response.body!!.string(), JsonObject::class.java)
            // A missing or JSON-null msg becomes null.
            val msg = envelope.get("msg")?.takeIf { !it.isJsonNull }?.asString
            // A missing code counts as a failure, as does any non-zero code. For an absent data
            // field Gson returns null, which gives a success with null data.
            if (envelope.get("code")?.asInt == 0) {
                Resource.success(gson.fromJson<T>(envelope.get("data"), type))
            } else {
                Resource.error(msg)
            }
        } catch (e: IOException) {
            Resource.error(e.message)
        } catch (e: JsonParseException) {
            Resource.error(e.message)
        }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
