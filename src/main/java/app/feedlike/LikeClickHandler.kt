/*
 * Handles a like toggle. A logged-out user is sent to login and the like is retried after login
 * succeeds; otherwise launchLike starts in the injected scope. launchLike snapshots the liked
 * state and count from FeedLikeCallbacks, pushes the flipped values optimistically, reports two
 * analytics events, and submits the new state to FeedLikeRepository on the IO dispatcher. Success
 * broadcasts ItemEvent.LikeChanged and calls onSuccess; failure calls onRollback and restores the
 * snapshot.
 */
package app.feedlike

import analytics.Analytics
import app.account.AccountHelper
import app.event2.EventBusExtensions
import app.event2.ItemEvent
import app.navigation2.NavigatorDispatcher
import app.navigation2.toNavigationAction
import app.state.model.LoginInitParam
import app.obtato.GroupLikeClickParams
import app.obtato.GroupPageClickParams
import app.obtato.StoryEventReporter
import app.toast.ToastUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 通用点赞点击处理器。
 *
 * **业务flow.**：
 * ```
 * 检查登录 → 已登录 → 乐观Update(状态+count) → 同步状态 → 调用API → 成功: 广播点赞变更 + onSuccess()
 *                                                       → 失败: onRollback() + updateLocalLikeState → Toast
 *           → 未登录 → 跳转登录(LoginInitParam) → 登录成功后回调
 * ```
 */
class LikeClickHandler(
    private val mutationUseCase: FeedLikeRepository,
    private val navigationDispatcher: NavigatorDispatcher,
    private val coroutineScope: CoroutineScope
) {

    /**
     * No analytics is sent here. Events come from launchLike, so a logged-out click produces none
     * until the retry after login.
     */
    fun handleLikeClicked(
        context: FeedLikeClickContext,
        callbacks: FeedLikeCallbacks
    ) {
        // 未Login → 触发登录
        if (!AccountHelper.isLoggedIn()) {
            // The retry after login runs only if the item is still not liked, so logging in never
            // turns an existing like off.
            val loginDestination = LoginInitParam(
                source = context.loginPageName,
                loginEntrance = "like",
                onLoginComplete = { loginSuccess, _ ->
                    if (loginSuccess && !callbacks.isLikedProvider()) {
                        launchLike(context, callbacks)
                    }
                }
            ).toNavigationAction()
            navigationDispatcher.emit(loginDestination)
            return
        }

        launchLike(context, callbacks)
    }

    /**
     * This is public, so a caller can reach it without the login check. It toggles rather than
     * sets: the new state comes from the current provider values.
     */
    fun launchLike(
        context: FeedLikeClickContext,
        callbacks: FeedLikeCallbacks
    ) {
        coroutineScope.launch {
            val wasLiked = callbacks.isLikedProvider()
            val oldCount = callbacks.likeCountProvider()
            val newLiked = !wasLiked
            // An unlike never drops the count below zero. wasLiked=true with oldCount=0 gives 0;
            // wasLiked=false with oldCount=5 gives newLiked=true and newCount=6.
            val newCount = if (wasLiked) maxOf(0, oldCount - 1) else oldCount + 1
            val target = callbacks.targetProvider()

            // 乐观Update
            callbacks.onBeforeOptimisticUpdate()
            callbacks.updateLocalLikeState(newLiked, newCount)

            // 埋点
            val params = GroupLikeClickParams(
                target = target,
                currentPage = context.currentPageName,
                fromPage = context.fromPageName,
                wasLiked = wasLiked,
                source = context.source,
                referReqId = context.referReqId
            )
            val analytics = Analytics.create("group_like_click")
            StoryEventReporter.putPageParams(
                analytics,
                target = params.target,
                currentPage = params.currentPage,
                fromPage = params.fromPage,
                fromPosition = params.fromPosition
            )
            // like_click_type is taken from the state before the click, so clicking an item that
            // was already liked reports unlike.
            analytics.putString("like_click_type", if (params.wasLiked) "unlike" else "like")
            analytics.putString("like_gesture", params.source.value)
            analytics.putString("refer_req_id", params.referReqId?.takeIf { it.isNotBlank() })
            analytics.send()

            val clickName = if (wasLiked) "unlike" else "like"
            // The page click carries oldCount, the count before this click, not newCount.
            StoryEventReporter.reportPageClick(
                GroupPageClickParams(
                    target = target,
                    currentPage = context.currentPageName,
                    fromPage = context.fromPageName,
                    clickName = clickName,
                    likeCount = oldCount,
                    commentCount = callbacks.commentCountProvider(),
                    referReqId = context.referReqId
                )
            )

            // Only the repository call moves to the IO dispatcher. The callbacks, toasts and
            // events below run back in the scope's own context.
            val result = withContext(Dispatchers.IO) {
                mutationUseCase.submitLike(
                    target = target,
                    liked = newLiked
                )
            }

            when (result) {
                // The change is broadcast only after the repository reports success. It carries
                // the item type, the item id and the new liked flag.
                Success -> {
                    // API 成功 → 广播点赞变更并回调
                    EventBusExtensions.post(
                        ItemEvent.LikeChanged(target.itemType, target.itemId, newLiked)
                    )
                    callbacks.onSuccess(target, newLiked)
                }
                is LikeResult.Failed -> {
                    // Rollback乐观Update
                    callbacks.onRollback()
                    // Restores the values captured before the optimistic update. For example, a
                    // failed like goes back to liked=false and count=5.
                    callbacks.updateLocalLikeState(wasLiked, oldCount)
                    ToastUtils2.shortToast(result.message)
                }
            }
        }
    }
}
