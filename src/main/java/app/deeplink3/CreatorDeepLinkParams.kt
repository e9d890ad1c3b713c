package app.deeplink3

/**
 * 创作者深链接参数。
 */
data class CreatorDeepLinkParams(
    val chatEntryType: Int? = null,
    val chatEntryId: String? = null
)
