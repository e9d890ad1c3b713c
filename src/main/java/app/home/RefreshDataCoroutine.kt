/*
 * Runs one home-feed refresh, tied to the request version it was created with. It marks the UI
 * state as refreshing, fetches the feed, and on success rebuilds the feed list. It then resets the
 * selection, the scroll target and the hasNext flag. After the pause, after the fetch and after
 * the focus drain, it compares its version with viewModel.requestVersion and returns as soon as a
 * newer request has taken over. Pending inserts are flushed through handlePendingInsertData on
 * every path, and the refreshing flag is cleared in finally only while this request is still
 * current.
 */
package app.home

import android.os.SystemClock
import lacp.AppLogger
import lacp.LogUtils
import app.model2.FeedsReportContext
import app.model2.InteractiveComicFeedItem
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import drawable.CommonStrings
import com.callelor.moment.home.HomeStrings
import com.callelor.moment.home.page.home.api.HomeApiLocator
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * requestVersion is the version captured when this refresh was requested. Each check compares it
 * with the view model's current value.
 */
class RefreshDataCoroutine(
    private val requestVersion: Long,
    private val viewModel: HomeViewModel,
    private val source: String,
) {
    /**
     * 刷新数据
     */
    suspend operator fun CoroutineScope.invoke() {
        // A newer refresh request has already replaced this one
        if (requestVersion != viewModel.requestVersion) return

        viewModel.reportContext.value = FeedsReportContext(playSource = source)
        LogUtils.debug(TAG, "refreshData: 更新feedsReportContext.playSource=$source")

        viewModel.mutableUiState.update {
            it.copy(
                isRefresh = true,
                loadMoreFailed = false,
                loadMoreErrorMsg = null
            )
        }

        LogUtils.debug(TAG, "refreshData: 开始请求推荐故事API（刷新）")

        try {
            // If a newer request bumps the version during this 50 ms pause, the check right after
            // returns before any API call is made.
            delay(50L)
            if (requestVersion != viewModel.requestVersion) {
                return
            }

            // The fetch suspends, so the version is checked again before its result is applied to
            // shared state.
            val response = HomeApiLocator.getLazyInstance().getFeed()
            if (requestVersion != viewModel.requestVersion) {
                return
            }

            LogUtils.debug(TAG, "refreshData: API响应成功, isSuccess=${response.isSuccess()}")
            if (response.isSuccess()) {
                // This snapshot is taken before the list is cleared, so the trace log records the
                // size and selected item from before the refresh.
                val feedItems = viewModel.mutableFeedItems.value
                val currentItem = feedItems.getOrNull(viewModel.curSelectedIndex)
                if (currentItem is InteractiveComicFeedItem) {
                    LogUtils.warn(
                        TAG,
                        "IS_FOCUS_GUARD refresh_with_interactive_selected: source=$source, index=${viewModel.curSelectedIndex}, key=${currentItem.source}"
                    )
                }
                AppLogger.logD(
                    "home_refresh_clear_list t=${SystemClock.elapsedRealtime()} source=$source beforeSize=${feedItems.size} currentIndex=${viewModel.curSelectedIndex} currentKey=${currentItem?.source} currentType=${currentItem?.javaClass?.simpleName}",
                    TRACE_TAG,
                )

                // The list may only be replaced once the interactive story focus has been released
                val focusDrained = viewModel.drainFenbeLixFocusBeforeListMutation(source)
                // If the focus drain fails, the method returns with the old list untouched. The
                // finally block still clears isRefresh.
                if (requestVersion != viewModel.requestVersion) {
                    return
                }
                if (!focusDrained) {
                    AppLogger.logW(
                        "home_refresh_skip_list_mutation_focus_not_drained t=${SystemClock.elapsedRealtime()} source=$source currentIndex=${viewModel.curSelectedIndex}",
                        TRACE_TAG,
                    )
                    return
                }

                // The list is emptied before the merge below. Whatever the list holds at merge
                // time, such as items added by handlePendingInsertData, stays ahead of the new
                // items.
                viewModel.mutableFeedItems.value = emptyList()
                viewModel.handlePendingInsertData()

                val feedResponse = response.data
                // With no data, the list stays empty unless the pending flush fills it. Only an
                // empty list turns hasNext off and shows the no-data message.
                if (feedResponse == null) {
                    viewModel.handlePendingInsertData(isSuccess = true, updateAdapterAfterInsert = true)
                    LogUtils.warn(TAG, "refreshData: stories数据为null")

                    if (viewModel.mutableFeedItems.value.isEmpty()) {
                        viewModel.mutableUiState.update {
                            it.copy(
                                manualHasNext = false,
                                loadMoreFailed = true,
                                loadMoreErrorMsg = StringResources.getString(HomeStrings.home_feed_no_data)
                            )
                        }
                    }
                    return
                }

                // The flag is true only when extra is present and fenbeLixOnly is true; a null
                // extra counts as false.
                viewModel.updateFenbeLixGuideState(feedResponse.extra?.fenbeLixOnly == true)

                val newFeedItems = viewModel.toFeedCardItems(feedResponse)
                LogUtils.debug(TAG, "refreshData: 获取到Feed项数量=${newFeedItems.size}")
                AppLogger.logD(
                    "home_refresh_new_items t=${SystemClock.elapsedRealtime()} source=$source newSize=${newFeedItems.size} firstKey=${newFeedItems.firstOrNull()?.source} interactiveCount=${newFeedItems.count { it is InteractiveComicFeedItem }}",
                    TRACE_TAG,
                )

                // distinctBy keeps the first item for each source, so existing items win over new
                // ones. For example, existing [A] plus new [A', B] gives [A, B].
                viewModel.mutableFeedItems.update { existingItems ->
                    LogUtils.debug(TAG, "refreshData: 替换现有数据，新Feed项数量=${newFeedItems.size}")
                    (existingItems + newFeedItems).distinctBy { it.source }
                }

                // A non-empty list selects index 0 and requests an immediate scroll to 0. An empty
                // list gets selection -1 and no scroll target.
                if (viewModel.mutableFeedItems.value.isNotEmpty()) {
                    val oldIndex = viewModel.curSelectedIndex
                    viewModel.curSelectedIndex = 0
                    viewModel.mutableImmediateScrollIndex.value = 0
                    LogUtils.debug(TAG, "refreshData: 数据刷新后立即跳转到顶部（无动画），curSelectedIndex=$oldIndex -> 0")
                } else {
                    viewModel.curSelectedIndex = -1
                    viewModel.mutableImmediateScrollIndex.value = null
                    LogUtils.debug(TAG, "refreshData: 刷新返回空列表，重置curSelectedIndex=-1")
                }

                viewModel.handlePendingInsertData(isSuccess = true, updateAdapterAfterInsert = true)

                if (viewModel.mutableFeedItems.value.isNotEmpty()) {
                    viewModel.mutableUiState.update { it.copy(manualHasNext = true) }
                    LogUtils.debug(TAG, "refreshData: 重置hasNext=true")
                } else {
                    viewModel.mutableUiState.update { it.copy(manualHasNext = false) }
                    LogUtils.debug(TAG, "refreshData: 列表为空，设置hasNext=false")
                }
            } else {
                // If the pending-insert handler reports that it handled nothing, the response
                // message is shown as a toast. The error state is set only when the list is empty,
                // and it prefers the server's msg over the generic load-failed text.
                val handled = viewModel.handlePendingInsertData(updateAdapterAfterInsert = true)
                if (!handled) {
                    ToastUtils2.shortToast(response.responseMsg())
                }
                if (viewModel.mutableFeedItems.value.isEmpty()) {
                    val errorMsg = response.msg ?: StringResources.getString(HomeStrings.home_load_failed)
                    viewModel.mutableUiState.update {
                        it.copy(
                            loadMoreFailed = true,
                            loadMoreErrorMsg = errorMsg
                        )
                    }
                }
                LogUtils.error(TAG, "refreshData: API响应失败, code=${response.code}, message=${response.msg}")
            }

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // An exception from a superseded request produces no toast and no error state.
            if (requestVersion != viewModel.requestVersion) return
            val handled = viewModel.handlePendingInsertData(updateAdapterAfterInsert = true)
            if (!handled) {
                ToastUtils2.shortToast(CommonStrings.networkErrorText)
            }
            if (viewModel.mutableFeedItems.value.isEmpty()) {
                viewModel.mutableUiState.update {
                    it.copy(
                        loadMoreFailed = true,
                        loadMoreErrorMsg = StringResources.getString(StringResIds.common_check_network_retry)
                    )
                }
            }
            LogUtils.error(TAG, "refreshData: 请求异常: ${e.message}")
            AppLogger.getLogWTF(e)
        } finally {
            // Only the current request clears isRefresh, so a superseded refresh cannot end a
            // newer one's refreshing state.
            if (requestVersion == viewModel.requestVersion) {
                viewModel.mutableUiState.update { it.copy(isRefresh = false) }
            }
            // This trace log runs on every exit path, including superseded and cancelled ones.
            val currentFeedItem = viewModel.mutableFeedItems.value.getOrNull(viewModel.curSelectedIndex)
            AppLogger.logD(
                "home_refresh_finish t=${SystemClock.elapsedRealtime()} source=$source feedSize=${viewModel.mutableFeedItems.value.size} currentIndex=${viewModel.curSelectedIndex} currentKey=${currentFeedItem?.source} isRefresh=${viewModel.mutableUiState.value.isRefresh}",
                TRACE_TAG,
            )
            LogUtils.debug(TAG, "refreshData: 结束刷新")
        }
    }

    private companion object {
        /**
         * TAG shares the view model's log tag, so these messages appear alongside HomeViewModel
         * logs.
         */
        const val TAG = "HomeViewModel"
        const val TRACE_TAG = "FenbeLixTrace"
    }
}
