/*
 * Keeps the paged state of the meme template grid and exposes it as a read-only StateFlow.
 * loadInitialData fetches page 1 once, loadMoreData appends the next page, and refreshData reloads
 * page 1; each publishes a copied MemeUiState with new flags and list. currentPage holds the last
 * page that was accepted. refreshGeneration lets a refresh cancel the effect of load-more requests
 * already in flight. shownTemplateIds collects template keys so that load-more can drop
 * duplicates.
 */
package app.meme.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import lacp.LogUtils
import app.meme.usecase.GetMemeTemplatesUseCase
import app.toast.ToastUtils2
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MemeViewModel : ViewModel() {

    internal val loadPageUseCase = GetMemeTemplatesUseCase()
    /**
     * Every change goes through update with copy, so readers of uiState only ever see whole
     * snapshots.
     */
    internal val mutableUiState = MutableStateFlow(MemeUiState())
    val uiState: StateFlow<MemeUiState> = mutableUiState.asStateFlow()

    /**
     * Set from the server's page number, falling back to 1 on the first load and to the requested
     * page on load-more.
     */
    internal var currentPage = 1
    /**
     * refreshData increments this; loadMoreData captures it before its request and discards the
     * result if it has changed.
     */
    private var refreshGeneration = 0
    /**
     * refreshData resets it to the page-1 keys, and loadMoreData adds each key it accepts.
     */
    internal val shownTemplateIds = mutableSetOf<String>()

    /**
     * Template ids already reported by the template_show event, so each is reported once.
     */
    internal val reportedTemplateIds = mutableSetOf<String>()
    /**
     * Checked and set inside loadInitialData's coroutine; only retryAfterError clears it.
     */
    private var initialized = false

    // 是否已开始初始化
    val isInitialized: Boolean get() = initialized

    /**
     * Runs the first-page load again after it failed.
     */
    fun retryAfterError() {
        // Clearing first lets the next loadInitialData pass its guard instead of returning early.
        initialized = false
        loadInitialData()
    }

    fun loadInitialData() {
        // viewModelScope dispatches immediately on the main thread, so the check and the set below
        // run before the first suspension, and a second call sees initialized as true.
        viewModelScope.launch {
            if (initialized) {
                LogUtils.debug(TAG, "loadInitialData() -> already initialized, returning")
                return@launch
            }
            initialized = true

            LogUtils.debug(TAG, "loadInitialData() -> setting isLoadingPage = true")
            // Clearing isErrorPage hides the error view while a retry is loading.
            mutableUiState.update { it.copy(isLoadingPage = true, isErrorPage = false) }
            delay(50)

            LogUtils.debug(TAG, "loadInitialData() -> executing useCase for page 1")
            when (val result = loadPageUseCase.execute(1)) {
                is app.meme.usecase.MemeTemplatesResult.Success -> {
                    val response = result.data
                    val templateCount = response.templates?.size ?: 0
                    LogUtils.debug(TAG, "loadInitialData() -> Success, received ${templateCount} templates")

                    // currentPage is only set here on success; on error it keeps its value.
                    currentPage = response.page ?: 1

                    // 初始加载后 loadMoreFailed 重置为 false
                    mutableUiState.update {
                        // hasMore uses the raw count before deduplication, so 20 templates with 2
                        // repeated keys give hasMore true and an 18-item list.
                        it.copy(
                            isLoadingPage = false,
                            loadMoreFailed = false,
                            showLoadingMoreAnim = false,
                            hasMore = templateCount > 0,
                            templateList = response.templates?.distinctBy { t -> t.uniqueKey() } ?: emptyList()
                        )
                    }
                }
                is app.meme.usecase.MemeTemplatesResult.Error -> {
                    val errorMsg = result.message
                    LogUtils.error(TAG, "loadInitialData() -> Error: $errorMsg, errorCode: ${result.errorCode}")
                    ToastUtils2.shortToast(errorMsg)
                    // The list is left as it was, and initialized stays true, so only
                    // retryAfterError can run the load again.
                    mutableUiState.update { it.copy(isLoadingPage = false, isErrorPage = true) }
                }
            }
        }
    }

    // 触发 loadMore：除后台已在 loading / hasMore=false / isRefreshing / 首屏未完成 外，无条件调用 API
    // silence=true（自动触发）：不显示 loadMore 动画
    // silence=false（用户手动触发）：动画立即显示
    fun loadMoreData(silence: Boolean = false) {
        LogUtils.debug(TAG, "loadMoreData() called, currentPage: $currentPage, silence=$silence")
        // All guards below test this one snapshot, not state changed later in the method.
        val current = mutableUiState.value

        // 手动 loadMore 时，若静默请求进行中且动画未显示，则立即显示动画
        if (!silence && current.isLoadingMore && !current.showLoadingMoreAnim) {
            mutableUiState.update { it.copy(showLoadingMoreAnim = true) }
        }

        // 自动 loadMore 上次失败后锁住，等手动清除
        if (silence && current.loadMoreFailed) {
            LogUtils.debug(TAG, "loadMoreData() -> skipped, previous auto loadMore failed")
            return
        }

        // hasMore 为 false 时跳过
        if (current.isLoadingMore || !current.hasMore || current.isRefreshing || current.isLoadingPage) {
            LogUtils.debug(TAG, "loadMoreData() -> skipped, isLoadingMore: ${current.isLoadingMore}, hasMore: ${current.hasMore}, isRefreshing: ${current.isRefreshing}, isLoadingPage: ${current.isLoadingPage}")
            return
        }

        // isLoadingMore is set synchronously before launching, so a second call on the same frame
        // is rejected by the guard above.
        mutableUiState.update { it.copy(isLoadingMore = true, loadMoreFailed = false, showLoadingMoreAnim = !silence) }
        val generation = refreshGeneration
        viewModelScope.launch {
            LogUtils.debug(TAG, "loadMoreData() -> executing useCase for page ${currentPage + 1}")
            val result = loadPageUseCase.execute(currentPage + 1)
            // A refresh started during this request; only the flags are cleared, so the refreshed
            // list and page are kept.
            if (generation != refreshGeneration) {
                mutableUiState.update { it.copy(isLoadingMore = false, showLoadingMoreAnim = false) }
                return@launch
            }
            when (result) {
                is app.meme.usecase.MemeTemplatesResult.Success -> {
                    val response = result.data
                    // currentPage has not changed yet, so this is the page that was requested.
                    val calledPage = currentPage + 1
                    val receivedPage = response.page ?: calledPage
                    val newTemplatesCount = response.templates?.size ?: 0

                    // API 返回相同页号且无数据 → 跳过，不更新分页
                    if (newTemplatesCount == 0 && receivedPage <= currentPage) {
                        LogUtils.debug(TAG, "loadMoreData() -> same page returned, skipping page update")
                        mutableUiState.update { it.copy(isLoadingMore = false, showLoadingMoreAnim = false, hasMore = false) }
                        return@launch
                    }

                    // Accepted even when it differs from the requested page.
                    currentPage = receivedPage
                    LogUtils.debug(TAG, "loadMoreData() -> Success, new currentPage: $currentPage, new templates: $newTemplatesCount")

                    // Keys are read from the list as it is at this moment, after any earlier
                    // appends.
                    val currentIds = mutableUiState.value.templateList.map { it.uniqueKey() }.toSet()
                    val filtered = (response.templates ?: emptyList()).filter { template ->
                        val id = template.uniqueKey()
                        // add runs only for keys not in the list and returns false for a key seen
                        // before, which also drops keys repeated within this response.
                        !currentIds.contains(id) && shownTemplateIds.add(id)
                    }

                    // 没有新数据 → 用 hasMore=false 阻止重复 loadMore，但不锁 loadMoreFailed
                    val hasNewData = filtered.isNotEmpty()

                    mutableUiState.update {
                        it.copy(
                            isLoadingMore = false,
                            loadMoreFailed = false,
                            showLoadingMoreAnim = false,
                            hasMore = hasNewData,
                            templateList = it.templateList + filtered
                        )
                    }
                }
                is app.meme.usecase.MemeTemplatesResult.Error -> {
                    val errorMsg = result.message
                    LogUtils.error(TAG, "loadMoreData() -> Error: $errorMsg, errorCode: ${result.errorCode}")
                    ToastUtils2.shortToast(errorMsg)
                    // 只有自动 loadMore（未显示动画）失败才锁住，手动失败不锁
                    mutableUiState.update { it.copy(
                        isLoadingMore = false,
                        showLoadingMoreAnim = false,
                        loadMoreFailed = it.loadMoreFailed || !it.showLoadingMoreAnim
                    ) }
                }
            }
        }
    }

    fun refreshData() {
        // Incremented before launching, so any load-more result that arrives after this point is
        // discarded.
        refreshGeneration++
        mutableUiState.update { it.copy(isRefreshing = true) }
        viewModelScope.launch {
            when (val result = loadPageUseCase.execute(1)) {
                is app.meme.usecase.MemeTemplatesResult.Success -> {
                    val response = result.data
                    currentPage = response.page ?: 1

                    // Resetting to the page-1 keys means later pages are filtered against the
                    // refreshed list only.
                    shownTemplateIds.clear()
                    response.templates?.forEach { template -> shownTemplateIds.add(template.uniqueKey()) }

                    // 刷新后清除 loadMoreFailed，允许新一轮自动 loadMore
                    mutableUiState.update {
                        it.copy(
                            isRefreshing = false,
                            loadMoreFailed = false,
                            showLoadingMoreAnim = false,
                            hasMore = (response.templates?.size ?: 0) > 0,
                            templateList = response.templates?.distinctBy { t -> t.uniqueKey() } ?: emptyList()
                        )
                    }
                }
                is app.meme.usecase.MemeTemplatesResult.Error -> {
                    val errorMsg = result.message
                    LogUtils.error(TAG, "refreshData() -> Error: $errorMsg, errorCode: ${result.errorCode}")
                    ToastUtils2.shortToast(errorMsg)
                    // On error the list, hasMore, currentPage and loadMoreFailed are all kept as
                    // they were.
                    mutableUiState.update { it.copy(isRefreshing = false, showLoadingMoreAnim = false) }
                }
            }
        }
    }

    companion object {
        private const val TAG = "MemeViewModel"
    }
}
