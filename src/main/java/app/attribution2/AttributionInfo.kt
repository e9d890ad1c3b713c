package app.attribution2

/**
 * 归因数据结构
 */
data class AttributionInfo(
    val name: String = "",
    val utmCampaign: String = "",
    val utmSource: String = "",
    val trParam1: String = "",
    val trParam2: String = "",
    val trParam3: String = "",
    val touchType: String = "",
    val touchTimestamp: Long = 0,
    val activationType: String = "",
    val activationTimestamp: Long = 0,
    val isFirstLaunch: Boolean = false,
    val storyId: String? = null
)
