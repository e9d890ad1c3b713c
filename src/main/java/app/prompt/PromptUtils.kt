package app.prompt

import app.selnetra.StoryTemplateItem

/**
 * 判断是否属于模板编辑（remix）场景。
 * - 两者去除首尾空白后不相同时返回 true。
 * - null 视为空字符串。
 */
fun computeRemixFlag(templateId: String?, originalTemplateId: String?): Boolean {
    // Null and whitespace-only IDs both normalize to empty, so null vs "  " is not a remix, nor "
    // a" vs "a".
    val normalizedTemplateId = templateId?.trim().orEmpty()
    val normalizedOriginalId = originalTemplateId?.trim().orEmpty()
    return normalizedTemplateId != normalizedOriginalId
}

/**
 * 获取模板对应的有效 Prompt。
 * - 优先使用自定义 [StoryTemplateItem.customPrompt].
 * - 自定义 Prompt 为空白时回退到 [StoryTemplateItem.basePrompt].
 * - 若均无，返回空字符串。
 */
fun StoryTemplateItem.prompt(): String = customPrompt?.takeIf { it.isNotBlank() } ?: basePrompt.orEmpty()
