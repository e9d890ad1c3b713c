package com.callelor.moment.home.page.zendario.customstyle.data

/**
 * 自定义风格创建流程状态机
 */
sealed class GenerationStatus {
    /** 生成中 */
    data class Generating(val imageCount: Int = 0) : GenerationStatus()
    
    /** 名称已生成，用户可以编辑 */
    data class NameGenerated(
        val title: String,
        val content: String,
        val nameSafe: Boolean
    ) : GenerationStatus()
    
    /** 安全检查未通过 */
    data class SafetyBlocked(val content: String, val blockedType: String) : GenerationStatus()
    
    /** 出错 */
    data class Failed(val errorMessage: String, val shouldForceExit: Boolean = false) : GenerationStatus()
    
    /** 风格创建失败 */
    data class CompleteFailed(val errorMessage: String) : GenerationStatus()
}
