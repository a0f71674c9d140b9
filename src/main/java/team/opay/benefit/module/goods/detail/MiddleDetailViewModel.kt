/*
 * Posts the Taobao authorisation code to the server. On success it opens GoodsDetailActivity with
 * the extras of the given MiddleDetailActivity and closes that activity. On failure it puts the
 * server's message in errorData, which the activity shows.
 */
package team.opay.benefit.module.goods.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.core.data.Resource
import javax.inject.Inject
import team.opay.benefit.base.BaseViewModel
import team.opay.benefit.module.goods.GoodsDetailActivity
import team.opay.benefit.net.ApiService

class MiddleDetailViewModel @Inject constructor(private val api: ApiService) : BaseViewModel() {

    /** The message of a failed authorisation. */
    val errorData = MutableLiveData<String?>()

    /** Sends the authorisation code to the server, then opens the goods detail. */
    fun onAuthSuccess(activity: MiddleDetailActivity, code: String) {
        // javaObjectType gives the boxed Boolean class that the generic response type needs.
        api.post<Boolean>("/api/taobao/auth", mapOf("code" to code), Boolean::class.javaObjectType)
            .observe(activity, Observer { resource: Resource<Boolean> ->
                if (resource.isSuccess) {
                    GoodsDetailActivity.start(activity, activity.channel, activity.h5Url, activity.clickUrl)
                    // Finishing removes the authorisation screen from the back stack.
                    activity.finish()
                } else {
                    // postValue works from any thread; the value is delivered on the main thread.
                    errorData.postValue(resource.message)
                }
            })
    }
}
