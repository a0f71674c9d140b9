/*
 * Loads the seckill activity list and keeps the last successful copy for the seckill screen's tabs
 * and pages.
 */
package team.opay.benefit.module.seckill

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.base.core.data.Resource
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import team.opay.benefit.base.BaseViewModel
import team.opay.benefit.bean.net.SecKillItem
import team.opay.benefit.net.ApiService

class SecKillViewModel @Inject constructor(private val api: ApiService) : BaseViewModel() {

    private val activityList = mutableListOf<SecKillItem>()

    /** The seckill activities of the last successful load, one per tab. */
    fun getActivityList(): List<SecKillItem> = activityList

    fun loadActivityList(): LiveData<Resource<List<SecKillItem>>> {
        val result: LiveData<Resource<List<SecKillItem>>> =
            api.post("/api/seckill/list", null, object : TypeToken<List<SecKillItem>>() {}.type)
        // The map runs only while the result is observed, and it runs before the observer sees the
        // value, so getActivityList is already current when the observer reacts. A failure keeps
        // the old list; null data empties it.
        return Transformations.map(result) { resource ->
            if (resource.isSuccess) {
                activityList.clear()
                activityList.addAll(resource.data.orEmpty())
            }
            resource
        }
    }
}
