/*
 * Posts a red packet receive request for a batch number and exposes only the response data.
 */
package team.opay.benefit.module.rechargeRed

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.base.core.data.Resource
import javax.inject.Inject
import team.opay.benefit.base.BaseViewModel
import team.opay.benefit.bean.net.RechargeRedReceiveResp
import team.opay.benefit.net.ApiService

class RechargeRedViewModule @Inject constructor(private val api: ApiService) : BaseViewModel() {

    /** Receives the red packet of the batch; a failed request gives null. */
    fun receiveRed(batchNo: Long): LiveData<RechargeRedReceiveResp?> {
        val result: LiveData<Resource<RechargeRedReceiveResp>> =
            api.post("/api/red/receive", mapOf("batchNo" to batchNo), RechargeRedReceiveResp::class.java)
        // The mapping runs only while the result is observed. A failure, or a success with no
        // data, maps to null.
        return Transformations.map(result) { resource -> if (resource.isSuccess) resource.data else null }
    }
}
