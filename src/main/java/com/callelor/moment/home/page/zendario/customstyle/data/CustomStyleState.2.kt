package com.callelor.moment.home.page.zendario.customstyle.data

/**
 * 自定义风格创建流程状态机
 */
sealed class CustomStyleState {
    /** 生成中 */
    data class Generating(val imageCount: Int = 0) : CustomStyleState()
    
    /** 名称已生成，用户可以编辑 */
    data class NameGenerated(
        val title: String,
        val content: String,
        val nameSafe: Boolean
    ) : CustomStyleState()
    
    /** 安全检查未通过 */
    data class SafetyBlocked(val content: String, val blockedType: String) : CustomStyleState()
    
    /** 出错 */
    data class Failed(val errorMessage: String, val shouldForceExit: Boolean = false) : CustomStyleState()
    
    /** 风格创建失败 */
    data class CompleteFailed(val errorMessage: String) : CustomStyleState()
}
