package app.media

/**
 * 创作Tab输入框配置类
 */
data class BraraFenBoxConfig(
    val inputGuideText: String,
    val photoTabText: String,
    val characterTabText: String,
    val fenbeLixTabText: String,
    val photoInputPlaceholderText: String,
    val characterInputPlaceholderText: String
)
