package recharge

/**
 * 松果充值参数
 *
 */
data class PointRechargeInitParam(
    val fromPage: String,
    val isEdit: Boolean = false,
    val creatorParams: Map<String, String> = emptyMap()
)
