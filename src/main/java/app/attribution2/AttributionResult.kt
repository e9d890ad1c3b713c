package app.attribution2

/**
 * Every field except timestamp is nullable, so readers must handle partial records.
 */
data class AttributionResult(
    val timestamp: Long,          // 记录时间
    val rawJson: String?,         // 原始 JSON 数据
    val attributionInfo: AttributionInfo?, // 解析后的归因信息
    val storyId: String?,         // 提取的 Story ID
    val storyFetchSuccess: Boolean?, // Story 获取是否成功
    val errorMessage: String?     // 错误信息
)
