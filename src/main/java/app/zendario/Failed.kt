package app.zendario

/**
 * 直接创作页面的失败状态
 * 用於顯示錯誤信息
 */
data class Failed(
    val message: String
) : QuateVikTag
