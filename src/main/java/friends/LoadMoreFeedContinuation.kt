/*
 * Loads the next page of the friends feed, merges it into the view model's list and shows progress
 * or failure in its UI state. The loading flag is set first and cleared again whether the request
 * succeeds, fails, throws an exception or is cancelled. Errors are shown only when isFirstClick is
 * false. A companion helper records the current time when a card's page is current and active.
 */
package friends

import androidx.compose.runtime.MutableLongState
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.friends.api.FriendsApiLocator
import drawable.CommonStrings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import lacp.LogUtils
import lacp.AppLogger.getLogWTF

/**
 * 负责加载更多 Feed 数据
 *
 * 该类封装了加载更多 Feed 数据的协程逻辑，包含数据获取、状态更新和错误处理。
 */
internal class LoadMoreFeedContinuation(
    private val viewModel: FriendsViewModel,
    private val isFirstClick: Boolean
) {
    suspend fun loadMoreFeed() {
        // showError is reset here so that an earlier error is hidden while the new request runs.
        viewModel.mutableUiState.update { it.copy(isLoadingMore = true, showError = false) }

        try {
            delay(50)
            // 页码只在请求成功后才写回 ViewModel
            val page = viewModel.nextPage + 1

            val response = FriendsApiLocator.getLazyInstance().getFriendsFeed(page, 20)

            if (isSuccess(response)) {
                val responseData = response.data
                val newItems = responseData?.let { viewModel.toFeedCardItems(it) } ?: emptyList()
                // A missing data block counts as no more pages.
                val hasMore = response.data?.hasMore ?: false

                viewModel.mutableFeedItems.update { current ->
                    viewModel.mergeAndDeduplicate(current, newItems)
                }
                // This is written only after the merge, so a failed or cancelled request asks for
                // the same page again. For example, nextPage 2 requests page 3 and then stores 3.
                viewModel.nextPage = page

                viewModel.mutableUiState.update { it.copy(isLoadingMore = false, hasMore = hasMore) }
                LogUtils.debug(
                    "FriendsViewModel",
                    "加载更多成功: +${newItems.size} 条, 总计 ${viewModel.mutableFeedItems.value.size}, hasMore=$hasMore"
                )
            } else if (isFirstClick) {
                // On a first click, a failed response only clears the loading flag and shows no
                // error.
                viewModel.mutableUiState.update { it.copy(isLoadingMore = false) }
            } else {
                viewModel.mutableUiState.update {
                    it.copy(
                        isLoadingMore = false,
                        showError = true,
                        errorMessage = responseMsg(response)
                    )
                }
            }
        } catch (e: CancellationException) {
            viewModel.mutableUiState.update { it.copy(isLoadingMore = false) }
            // The loading flag is cleared before rethrowing, so cancellation still reaches the
            // caller.
            throw e
        } catch (e: Exception) {
            LogUtils.error("FriendsViewModel", "加载更多异常: ${e.message}")
            getLogWTF(e)
            if (isFirstClick) {
                viewModel.mutableUiState.update { it.copy(isLoadingMore = false) }
            } else {
                viewModel.mutableUiState.update {
                    it.copy(
                        isLoadingMore = false,
                        showError = true,
                        errorMessage = CommonStrings.networkErrorText
                    )
                }
            }
        }
    }

    companion object {
        /**
         * 当前页与卡片所在页一致且卡片处于活跃状态时，记录 Story 展示时间
         */
        suspend fun updateTimestamp(
            currentPage: Int,
            cardPage: Int,
            isActive: Boolean,
            timestampState: MutableLongState
        ) {
            // Both conditions must hold; otherwise the state keeps its previous value.
            if (currentPage == cardPage && isActive) {
                timestampState.longValue = System.currentTimeMillis()
            }
        }
    }
}
