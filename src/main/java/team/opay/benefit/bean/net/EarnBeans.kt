package team.opay.benefit.bean.net

import java.math.BigDecimal

/** One day of the week's sign plan (index 1..7, Monday..Sunday); type "bonus" or "point". */
data class PointInfo(
    val index: Int? = null,
    val type: String? = null,
    val desc: String? = null,
    val point: Int? = null,
    val hasSigned: Boolean? = null
)

/** The earn page's data: the user's coins and the week's sign plan. */
data class EarnInfoRsp(
    val coins: Int? = null,
    val newUser: Boolean? = null,
    val todayIndex: Int? = null,
    val points: List<PointInfo>? = null
)

/** Answer of a reward grant or a coin collect: the user's coins after it and the coins given. */
data class CoinRewardRsp(
    val coins: Int? = null,
    val reward: Int? = null
)

/** The gold exchange screen's data. */
data class PointExchangeInfoRsp(
    val pointBalance: Int? = null,
    val pointRate: Int? = null,
    val todayGet: Int? = null,
    val calculteGet: Int? = null,
    val returnAmount: BigDecimal? = null
)
