/*
 * Holds the topic screen's state flows and the guards that decide whether a next-page load may
 * start; TopicNextPageLoader does the loading in viewModelScope. The screen reads uiState and sets
 * the click callbacks, while loaders write through the internal mutable flows.
 */
package app.lazylist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.topic.usecase.GetTopicListUseCase
import com.callelor.moment.common.bean.topic.TopicItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.LogUtils

class TopicViewModel: ViewModel() {
    internal val getTopicListUseCase by lazy { GetTopicListUseCase() }

    internal val uiStateFlow = MutableStateFlow(TopicUiState())
    val uiState = uiStateFlow.asStateFlow()

    internal val topicListFlow = MutableStateFlow<List<TopicItem>>(emptyList())
    val topicList = topicListFlow.asStateFlow()

    private val _hasMore = MutableStateFlow(false)
    val hasMoreState = _hasMore.asStateFlow()

    /**
     * Null until the screen's effect assigns them; arguments are Any and the screen casts them.
     */
    var onTopicClick : ((Any) -> Unit)? = null
    var onStoryClick: ((Any) -> Unit) ? = null

    var needFirstPage = false

    /** Set when the selected topic tab is tapped again; the list refreshes and clears it. */
    val refreshTrigger = MutableStateFlow(false)

    val reportedTopicIds = mutableSetOf<String>()

    companion object {
        private const val TAG = "TopicViewModel"
        private const val PAGE_SIZE = 5
    }

    internal fun clearReportedTopicIds() {
        reportedTopicIds.clear()
    }

    /**
     * 加载更多话题数据（下一页）
     *
     * @param isManual 是否为手动触发
     */
    fun loadMoreData(isManual: Boolean = false) {
        // Read once; both guards below test this snapshot, not the state after the animation
        // update.
        val currentState = uiStateFlow.value

        // 手动重试：总是显示动画
        if (isManual && currentState.isLoadingMore && !currentState.showLoadingMoreAnim) {
            // This runs before the guards. A manual retry during a running load, with
            // isLoadingMore true, anim false and isManual true, turns the animation on and then
            // returns at step 2 without a new load.
            uiStateFlow.update { it.copy(showLoadingMoreAnim = true) }
        }

        // 1. 检查是否还有更多数据
        if (!currentState.hasMore) {
            LogUtils.debug(TAG, "没有更多数据，跳过加载")
            return
        }

        // 2. 检查是否正在加载
        if (currentState.isLoading || currentState.isLoadingMore || currentState.isRefreshing) {
            return
        }

        uiStateFlow.update {
            it.copy(
                isLoadingMore = true,
                showLoadingMoreAnim = isManual // 手动重试显示动画，自动加载不显示
            )
        }

        // isManual is also passed on as showError, so only manual loads report failure.
        viewModelScope.launch {
            TopicNextPageLoader(
                viewModel = this@TopicViewModel,
                showError = isManual
            ).load()
        }

    }

}
