package app.rating

/**
 * 评分引导弹窗状态
 */
data class RatingPromptState(
    val groupId: String,
    val authorId: String,
    val currentPage: String,
    val hostKey: Any,
)
