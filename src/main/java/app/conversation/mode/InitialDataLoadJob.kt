/*
 * Loads the first page of the home feed for one request id and writes results only while that id
 * still equals requestVersion, so a newer request wins. It marks loading, starts loadFeedConfig in
 * a separate coroutine, awaits the feed API, and merges the returned cards into the current list.
 * manualHasNext follows whether the merged list is non-empty. Errors surface a message only when
 * no items are shown, and finally clears the loading flags for the current request.
 */
package app.conversation.mode

import androidx.lifecycle.viewModelScope
import app.home.HomeViewModel
import lacp.AppLogger
import lacp.LogUtils
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.R
import com.callelor.moment.home.page.home.api.HomeApiLocator
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal suspend fun HomeViewModel.loadInitialData(requestId: Long) {
    // Results of a superseded request are ignored
    if (requestId != requestVersion) return

    // Clears any earlier load-more error so a retry starts clean; isLoading is reset in the
    // finally block.
    mutableUiState.update { it.copy(isLoading = true, loadMoreFailed = false, loadMoreErrorMsg = null) }
    // This function does not wait for the launched coroutine, and an exception thrown there never
    // reaches the catch blocks below.
    viewModelScope.launch {
        loadFeedConfig()
    }
    LogUtils.debug("HomeViewModel", "loadInitialData: 开始请求推荐故事API")

    try {
        val response = HomeApiLocator.getInstance().getFeed()
        // Checked again after the suspending call because a newer request may have changed
        // requestVersion meanwhile; a stale response is then dropped untouched.
        if (requestId == requestVersion) {
            LogUtils.debug("HomeViewModel", "loadInitialData: API响应成功, isSuccess=${response.isSuccess()}")
            if (response.isSuccess()) {
                // Every branch that handles a current response calls handlePendingInsertData; on
                // success it runs both before and after the merge, the second time with true.
                handlePendingInsertData()
                val stories = response.data
                if (stories != null) {
                    updateFenbeLixGuideState(stories.extra?.fenbeLixOnly == true)
                    val newItems = toFeedCardItems(stories)
                    LogUtils.debug("HomeViewModel", "loadInitialData: 获取到Feed项数量=${newItems.size}")
                    // The merge starts from the current list rather than replacing it, so cards
                    // already shown are kept.
                    mutableFeedItems.update { current ->
                        val merged = mergeAndDeduplicate(current, newItems)
                        LogUtils.debug("HomeViewModel", "loadInitialData: 合并后Feed项数量=${merged.size}")
                        merged
                    }
                    handlePendingInsertData(true)
                    // Tests the merged list, not the response, so an empty page with cards already
                    // shown still sets manualHasNext to true.
                    if (mutableFeedItems.value.isNotEmpty()) {
                        hasInitialized = true
                        mutableUiState.update { state ->
                            state.copy(manualHasNext = true)
                        }
                    } else {
                        mutableUiState.update { state ->
                            state.copy(manualHasNext = false)
                        }
                    }
                    LogUtils.debug(
                        "HomeViewModel",
                        "loadInitialData: 初始数据加载完成，feedItemsCount=${mutableFeedItems.value.size}, manualHasNext=${mutableFeedItems.value.isNotEmpty()}"
                    )
                } else {
                    mutableUiState.update { it.copy(manualHasNext = false) }
                    LogUtils.warn("HomeViewModel", "loadInitialData: stories数据为null, 设置 manualHasNext = false")
                }
            } else {
                handlePendingInsertData()
                // With cards already visible, a failure only logs and leaves the list as it is.
                if (mutableFeedItems.value.isEmpty()) {
                    mutableUiState.update {
                        it.copy(
                            loadMoreFailed = true,
                            loadMoreErrorMsg = response.msg ?: StringResources.getString(R.string.home_load_failed)
                        )
                    }
                }
                LogUtils.error("HomeViewModel", "loadInitialData: API响应失败, code=${response.code}, message=${response.msg}")
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so cancellation ends the coroutine instead of showing the network error below.
        throw e
    } catch (e: Exception) {
        if (requestId == requestVersion) {
            handlePendingInsertData()
            if (mutableFeedItems.value.isEmpty()) {
                mutableUiState.update {
                    it.copy(
                        loadMoreFailed = true,
                        loadMoreErrorMsg = StringResources.getString(StringResIds.common_check_network_retry)
                    )
                }
            }
            LogUtils.error("HomeViewModel", "loadInitialData: 请求异常: ${e.message}")
            AppLogger.getLogWTF(e)
        }
    } finally {
        // A stale request leaves the flags alone, so a newer load keeps its loading state.
        if (requestId == requestVersion) {
            mutableUiState.update { it.copy(isLoading = false) }
            isLoadingInitial = false
        }
        LogUtils.debug("HomeViewModel", "loadInitialData: 结束加载")
    }
}
