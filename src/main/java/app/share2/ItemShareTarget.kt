package app.share2

/**
 * 可分享条目的标识信息，以及分享链接结果缺少文案或封面时使用的保底字段。
 */
data class ItemShareTarget(
    /** 与 GetShareLinkUseCase 相同的 item_type 契约。 */
    val itemType: Int,
    val itemId: String,
    /** 分享链接结果没有标题时使用的保底标题。 */
    val fallbackTitle: String,
    /** 分享链接结果没有描述时使用的保底描述。 */
    val fallbackDescription: String,
    /** GetShareLinkUseCase 没返回封面 URL 时，用于加载分享缩略图的保底封面地址。 */
    val fallbackCoverImage: String? = null,
)
