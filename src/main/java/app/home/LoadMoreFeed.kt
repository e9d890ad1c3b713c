/*
 * Fetches one more page of feed items, merges it into the view model's feed flow, and updates
 * paging and error fields of the UI state. requestId is compared with viewModel.requestVersion
 * around every suspension, so a request overtaken by a newer one exits without touching state.
 * Failures set loadMoreFailed unless fromRefresh is true, and isLoadingMore is cleared last.
 */
package app.home

import lacp.AppLogger
import lacp.AppLogger.getLogWTF
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.home.api.HomeApiLocator
import drawable.CommonStrings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * 加载更多 Feed 的执行器，负责：
 * 1. 调用 getFeed 接口获取新 Feed 数据
 * 2. 检查 requestId 版本号避免竞态
 * 3. 更新 UI 状态（hasNext、isLoadingMore 等）
 * 4. 处理网络错误和异常
 */
class LoadMoreFeed(
    private val requestId: Long,
    private val viewModel: HomeViewModel,
    private val fromRefresh: Boolean,
    private val scene: String
) {

    suspend fun execute() {
        // Returning here, before the try, leaves isLoadingMore untouched.
        if (requestId != viewModel.requestVersion) {
            return
        }

        val uiState = viewModel.mutableUiState
        val feedItems = viewModel.mutableFeedItems

        try {
            // A short wait that lets a newer request supersede this one before any network call is
            // made.
            delay(50)

            if (requestId != viewModel.requestVersion) {
                return
            }

            val base = HomeApiLocator.getLazyInstance().getFeed()

            // 请求返回期间可能已有新的请求，版本号不一致时丢弃结果
            if (requestId != viewModel.requestVersion) {
                return
            }

            if (base.isSuccess()) {
                val storiesData = base.data

                if (storiesData != null) {
                    val storiesFeedExtra = storiesData.extra
                    viewModel.updateFenbeLixGuideState(
                        storiesFeedExtra?.fenbeLixOnly == true
                    )
                    // hasNext counts the items returned, not the items added: 5 returned items
                    // that all dedupe away still give true.
                    val newFeedItems = viewModel.toFeedCardItems(storiesData)

                    AppLogger.d("HomeViewModel", "loadMoreData: 获取到新Feed项数量=${newFeedItems.size}")

                    // 最终 hasNext 需要考虑实际加载的数据量
                    val hasNext = newFeedItems.isNotEmpty()
                    // In the update below, the lambda may run more than once if another writer
                    // races, so the merge is recomputed from the latest list.
                    AppLogger.d("HomeViewModel", "loadMoreData: hasNext=$hasNext")

                    // 使用 CAS 循环更新，避免覆盖预加载数据
                    feedItems.update { current ->
                        viewModel.mergeAndDeduplicate(current, newFeedItems)
                    }
                    // Runs only after the merged list is stored; hasInitialized is set once items
                    // exist and is never cleared here.
                    viewModel.handlePendingInsertData(true)
                    if (feedItems.value.isNotEmpty()) {
                        viewModel.hasInitialized = true
                    }

                    // manualHasNext is written only for manual scenes.
                    if (viewModel.inManualScene(scene)) {
                        uiState.update { currentState -> currentState.copy(manualHasNext = hasNext) }
                    }
                } else {
                    AppLogger.d("HomeViewModel", "loadMoreData: stories数据为null，设置hasNext=false")
                    if (viewModel.inManualScene(scene)) {
                        uiState.update { currentState -> currentState.copy(manualHasNext = false) }
                    }
                }
            } else {
                // 只有在非静默刷新的情况下才显示加载失败状态
                if (!fromRefresh) {
                    uiState.update { currentState -> currentState.copy(loadMoreFailed = true, loadMoreErrorMsg = base.responseMsg()) }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation is not reported as a network error; the finally block still
            // runs.
            throw e
        } catch (e: Exception) {
            // A stale request fails silently, with no log or UI error.
            if (requestId != viewModel.requestVersion) {
                return
            }
            getLogWTF(e)
            if (!fromRefresh) {
                uiState.update { currentState -> currentState.copy(loadMoreFailed = true, loadMoreErrorMsg = CommonStrings.networkErrorText) }
            }
        } finally {
            // Only the current request clears the loading flag, so a superseded one cannot end a
            // newer request's loading state.
            if (requestId == viewModel.requestVersion){
                uiState.update { currentState -> currentState.copy(isLoadingMore = false) }
            }
        }
    }
}
