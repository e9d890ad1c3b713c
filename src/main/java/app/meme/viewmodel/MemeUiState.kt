/*
 * Immutable snapshot of the meme grid screen, which MemeViewModel replaces as a whole through copy
 * on every change.
 */
package app.meme.viewmodel

import app.selnetra.StoryTemplateItem

/**
 * hasMore defaults to false, so no load-more passes its guard until a page has arrived.
 */
data class MemeUiState(
    val isLoadingPage: Boolean = false,
    val isErrorPage: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    // 自动触发的 loadMore 失败后锁住，之后的自动 loadMore 会被跳过
    val loadMoreFailed: Boolean = false,
    // 是否显示 loading more 动画（手动触发时显示）
    val showLoadingMoreAnim: Boolean = false,
    val hasMore: Boolean = false,
    val templateList: List<StoryTemplateItem> = emptyList()
)
