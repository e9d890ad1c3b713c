/*
 * Holds one storyboard's edit draft; hasDraftChanges compares each original page's content with
 * the draft under that page's key.
 */
package app.ui.state

import app.zendario.form.StoryboardPage
import app.zendario.form.StoryboardPageKey
import app.zendario.form.toPageKey

/** 内容编辑草稿；草稿判定见 [hasDraftChanges]。 */
data class StoryboardEditUiState(
    val storyboardId: String = "",
    /** 原始页面，用于与草稿 diff。 */
    val originalPages: List<StoryboardPage> = emptyList(),
    /** 用户输入中的内容，key 与 [StoryboardPageKey] 对齐。 */
    val draftTextByPageKey: Map<StoryboardPageKey, String> = emptyMap(),
    val isSaving: Boolean = false,
    val errorMessage: String? = null,
) {
    val hasDraftChanges: Boolean
        get() =
            originalPages.any { page ->
                val key = page.toPageKey(storyboardId)
                // A page without a draft entry gives null, which never equals its String content,
                // so it counts as changed.
                val draft = draftTextByPageKey[key]
                draft != page.content
            }
}
