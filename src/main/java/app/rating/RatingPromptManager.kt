/*
 * Decides whether to show a one-time rating prompt and publishes it through a shared state flow.
 * requestRatingPrompt runs its checks in order, then stores a prompt state tagged with the current
 * top navigation key. resetGlobalPromptState clears that state so a later request can pass again.
 */
package app.rating

import android.app.Activity
import app.config.ConfigManager
import app.config.getBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import padx.NavigationStateHelper
import kqus.MmkvHelper
import app.home.version.VendorStoreNavigator

/**
 * 评分引导管理器
 *
 * 触发条件 (全部满足):
 * 1. 当前存在顶层宿主 key，且 groupId 非空
 * 2. 当前没有正在显示的评分弹窗
 * 3. 后管 rating_enabled = true
 * 4. 未曾展示过 (rating_prompt_shown = false)
 * 5. 可以打开厂商应用商店
 */
object RatingPromptManager {
    private const val KEY_RATING_PROMPT_SHOWN = "rating_prompt_shown"

    // 全局弹窗状态
    private val _globalPromptState = MutableStateFlow<RatingPromptState?>(null)
    /**
     * Read-only view. It stays non-null until resetGlobalPromptState runs, and while non-null
     * every new request is ignored.
     */
    val globalPromptState = _globalPromptState.asStateFlow()

    /**
     * 重置全局弹窗状态
     */
    fun resetGlobalPromptState() {
        // Clearing to null lets the next request pass the already-showing check.
        _globalPromptState.value = null
    }

    /**
     * 请求评分引导弹窗
     *
     * @param context 用于检查能否打开厂商应用商店
     * @param groupId 小组ID
     * @param authorId 作者ID
     * @param currentPage 当前页面名
     */
    fun requestRatingPrompt(
        context: Activity,
        groupId: String,
        authorId: String,
        currentPage: String,
    ) {
        // With no top navigation key nothing happens. When present, the key is recorded as
        // hostKey.
        val topKey = NavigationStateHelper.topNavKey ?: return
        // 1. 前提参数校验
        if (groupId.isBlank()) return
        
        // 2. 检查是否已有弹窗显示
        if (_globalPromptState.value != null) return
        
        // 3. 检查后管是否允许 (rating_enabled)
        val configGroup = ConfigManager.getConfigGroup("base")
        // A missing flag counts as disabled.
        val enabled = configGroup.getBoolean("rating_enabled", false)
        if (!enabled) return
        
        // 4. 检查是否已展示过
        if (MmkvHelper.decodeBool(KEY_RATING_PROMPT_SHOWN, false)) return
        
        // 5. 检查能否打开厂商应用商店
        if (!VendorStoreNavigator.canOpenVendorStore(context)) return

        // 仅在当前没有弹窗状态时设置全局状态
        _globalPromptState.compareAndSet(
            null,
            RatingPromptState(
                groupId = groupId,
                authorId = authorId,
                currentPage = currentPage,
                hostKey = topKey,
            ),
        )
    }
}
