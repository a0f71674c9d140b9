package team.opay.benefit.bean.net

/** Answer of GET /api/account/status: status 1 = the account can be closed, 0 = it cannot. */
data class AccountStatusRsp(
    val status: Int? = null,
    val reason: String? = null
)
