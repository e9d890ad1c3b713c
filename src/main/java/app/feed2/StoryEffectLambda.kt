/*
 * Runs one of several effect bodies chosen by an integer case id, casting the two untyped
 * arguments inside each branch to the types that case expects. The cases cover feed paging and
 * prefetch, leaving an emptied story list, showing and clearing errors, resetting topic card
 * state, crop and recharge UI updates, token replies to a JS bridge, share counts, popup
 * analytics, and forwarding to record, emoji and WXManager calls. Callers must pair each case id
 * with arguments of the matching types and order. Every case returns Unit except the fallback,
 * which returns the result of sendReq.
 */
package app.feed2

import analytics.AppLogEventBuilder
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import api.bridge.ApiCallback
import api.bridge.sendResult
import api.errors.RefreshTokenJsHandler
import app.account.AccountHelper
import app.asr.RecordGestureCallback
import app.creator.EmojiState
import app.avatarcrop.AvatarCropUiState
import app.avatarcrop.AvatarCropViewModel
import app.lazylist.TopicCardUiState
import app.lazylist.TopicCardViewModel
import lacp.AppLogger
import lacp.LogUtils
import app.model2.FeedInteractionTarget
import app.model2.ItemInfo
import app.model2.storyFeedItems
import app.model2.storyPrefetchIndexFor
import app.model2.toFeedCardItem
import app.share.action2.QqShare
import share.story.StoryShareAction
import ommy.SingleFeedUiState
import ommy.SingleFeedViewModel
import app.obtato.StoryEventReporter
import app.toast.ToastUtils2
import app.asr.RecordState
import app.functions.RechargeProductsUiState
import pysc.WXManager
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.topic.TopicItem
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.SendReqCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import org.json.JSONObject
import points.recharge.PointRechargeViewModel

/**
 * Effect bodies for several screens; [caseId] selects which one runs.
 */
class StoryEffectLambda(
    val firstArg: Any?,
    val secondArg: Any?,
    val caseId: Int,
) {
    /**
     * Swaps the argument order so that case 1 finds the list state in firstArg and the view model
     * in secondArg.
     */
    constructor(viewModel: UserFeedViewModel, feedItemListState: State<*>) :
        this(feedItemListState, viewModel, 1)

    /**
     * The casts are unchecked, so a case id paired with arguments of the wrong types fails with
     * ClassCastException at the first cast; the scope parameter is never read.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun invoke(scope: CoroutineScope): Any {
        when (caseId) {
            0 -> {
                val currentPage = (firstArg as PagerState).currentPage
                val viewModel = secondArg as UserFeedViewModel
                val oldIndex = viewModel.currentIndex
                viewModel.currentIndex = currentPage
                AppLogger.logI("updateCurSelectedIndex: oldIndex=$oldIndex -> newIndex=$currentPage", "UserFeedViewModel")
                // Prefetch is retargeted only on a real, non-negative page change, e.g. moving
                // from 2 to 3; settling again on page 3 only logs.
                if (oldIndex != currentPage && currentPage >= 0) {
                    val items = viewModel.mutableFeedItems.value
                    viewModel.prefetcher.onStoriesChanged(
                        items.storyPrefetchIndexFor(currentPage),
                        items.storyFeedItems()
                    )
                }
            }

            1 -> {
                val feedItemListState = firstArg as State<*>
                val sizeStr = (feedItemListState.value as List<*>?)?.size
                val isEmptyStr = (feedItemListState.value as List<*>?)?.isEmpty()
                LogUtils.debug("StoryListScreen", "LaunchedEffect(feedItemList): size=$sizeStr, isEmpty=$isEmptyStr")

                val feedItemList = feedItemListState.value as List<*>?
                if (feedItemList != null && feedItemList.isEmpty()) {
                    LogUtils.debug("StoryListScreen", "LaunchedEffect(feedItemList): list is empty, triggering back")
                    (secondArg as UserFeedViewModel).triggerBack()
                }
            }

            2 -> {
                val uiState = (firstArg as State<*>).value as SingleFeedUiState
                val errorMessage = uiState.errorMessage
                if (errorMessage != null) {
                    val viewModel = secondArg as SingleFeedViewModel
                    ToastUtils2.shortToast(errorMessage)
                    // Clearing the message after the toast means each error set on the state is
                    // toasted once.
                    viewModel.uiState.update { it.copy(errorMessage = null) }
                }
            }

            3 -> {
                val viewModel = firstArg as TopicCardViewModel
                viewModel.itemClickListener = secondArg as (ItemInfo) -> Unit
            }

            4 -> {
                val viewModel = firstArg as TopicCardViewModel
                val topicItem = secondArg as TopicItem
                // Equal items leave the loaded pages, cursor and message untouched. Only a
                // different item resets them all.
                if (topicItem != viewModel.uiStateFlow.value.topicItem) {
                    viewModel._hasMore.update { topicItem.topItemsHasMore }
                    viewModel._uiState.update { TopicCardUiState(topicItem) }
                    viewModel._feedItems.update {
                        // Items that map to null are dropped, and duplicates by source keep the
                        // first; null topItems gives an empty list.
                        topicItem.topItems?.mapNotNull { it.toFeedCardItem() }
                            ?.distinctBy { it.source } ?: emptyList()
                    }
                    viewModel.nextCursor = topicItem.topItemsNextCursor
                    viewModel._isLoading.update { false }
                    viewModel.messageStore.clearMessage()
                }
            }

            5 -> {
                val viewModel = firstArg as AvatarCropViewModel
                // Replaces the whole state with a fresh one, so any other fields go back to their
                // defaults, not only the loading flag.
                viewModel._uiState.update { AvatarCropUiState(showSaveLoading = false) }
                ToastUtils2.shortToast(secondArg as String)
            }

            6 -> {
                val viewModel = firstArg as PointRechargeViewModel
                val productsUiState = (secondArg as State<*>).value as RechargeProductsUiState
                val products = productsUiState.rechargeProducts
                viewModel.uiStateFlow.update {
                    val productId = it.selectProduct?.productId
                    // Keep the previously selected product if it is still offered, else pick the first one
                    val product = if (productId != null) {
                        // For example, a selected id b with products a, b keeps b; with a, c it
                        // falls back to a; an empty list selects null.
                        products.firstOrNull { p -> p.productId == productId } ?: products.getOrNull(0)
                    } else {
                        products.getOrNull(0)
                    }
                    it.copy(selectProduct = product)
                }
            }

            7 -> {
                val handler = firstArg as RefreshTokenJsHandler
                // Both outcomes go to the callback through sendResult: a token payload when logged
                // in, otherwise the handler's error object.
                val result: JSONObject = if (AccountHelper.isLoggedIn()) {
                    val data = JSONObject()
                    data.put("accessToken", AccountHelper.currentAccessToken())
                    handler.respond(data)
                } else {
                    handler.createError()
                }
                (secondArg as ApiCallback).sendResult(result)
            }

            8 -> {
                val action = secondArg as StoryShareAction
                if ((firstArg as BaseResponse<*>).isSuccess()) {
                    // The callback receives the count after this share, e.g. 4 becomes 5; the
                    // story's own shares value is not changed here.
                    action.onShareSuccess?.invoke(action.story.shares + 1)
                }
            }

            9 -> {
                val feedTarget = firstArg as FeedInteractionTarget?
                if (feedTarget != null) {
                    val event = AppLogEventBuilder.create("popup_show")
                    StoryEventReporter.putGroupParams(event, feedTarget)
                    event.put("popup_type", "delete_group")
                    event.report()
                } else {
                    val storyId = secondArg as String
                    val event = AppLogEventBuilder.create("popup_show")
                    event.put("popup_type", "delete_group")
                    event.put("group_id", storyId)
                    event.report()
                }
            }

            10 -> {
                (firstArg as (QqShare) -> Unit).invoke(secondArg as QqShare)
            }

            11 -> {
                (firstArg as RecordGestureCallback?)?.onStateChanged((secondArg as MutableState<RecordState>).value)
            }

            12 -> {
                (secondArg as MutableFloatState).floatValue = (firstArg as EmojiState).level * 450
            }

            else -> {
                // The only branch whose value reaches the caller.
                return WXManager.api.value.sendReq(firstArg as BaseReq, secondArg as SendReqCallback)
            }
        }
        return Unit
    }
}
