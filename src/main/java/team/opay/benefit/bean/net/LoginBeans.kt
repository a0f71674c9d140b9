package team.opay.benefit.bean.net

/** The signed-in user as the server sends it (Gson). */
data class UserInfo(
    var userId: Long? = null,
    var openId: String? = null,
    var mobile: String? = null,
    var state: Int? = null,
    var pid: String? = null,
    var hasAuth: Boolean = false,
    @get:JvmName("isNewPromotionExist")
    var newPromotionExist: Int? = null
)

/** Answer of the SMS and WeChat login calls. */
data class LoginRsp(
    val token: String? = null,
    val userInfo: UserInfo? = null
)
