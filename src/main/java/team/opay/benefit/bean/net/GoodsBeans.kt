/*
 * Server data for opening a goods detail page and for one seckill entry; every field is optional.
 */
package team.opay.benefit.bean.net

data class GoodsDetailData(
    val channel: Int? = null,
    val h5Url: String? = null,
    val clickUrl: String? = null,
    val oauthUrl: String? = null
)

data class SecKillItem(
    val beginTime: Long? = null,
    val status: Int? = null,
    val title: String? = null
)
