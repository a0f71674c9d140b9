package team.opay.benefit.bean.net

/** The splash ad settings of one channel entry of the server's splash config. */
data class SplashConfigBean(
    val isGDT: Boolean,
    val appId: String,
    val unitId: String,
    val sourceId: String
)
