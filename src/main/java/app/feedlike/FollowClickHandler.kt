/*
 * Handles a follow button click. It reads the target and relation state from FollowCallbacks,
 * sends one follow or unfollow analytics event, and then either sends a logged-out user to login
 * or starts the follow request. The request runs in the injected coroutine scope. The UI is
 * updated optimistically first, and then FollowUserUseCase is called. Success shows a toast and
 * calls onSuccess; failure calls onRollback and shows the failure message. The callbacks are
 * providers read at call time, so state is read again after login before the follow starts.
 */
package app.feedlike

import analytics.Analytics
import app.account.AccountHelper
import app.navigation2.NavigatorDispatcher
import app.navigation2.toNavigationAction
import app.state.model.LoginInitParam
import app.obtato.GroupFollowClickParams
import app.obtato.StoryEventReporter
import app.toast.ToastUtils2
import app.usecase.FollowUserUseCase
import app.util2.StringResources
import com.callelor.moment.home.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 通用关注点击处理器。
 *
 * **业务flow.**：
 * ```
 * 检查登录 → 已登录 → 乐观关注 → 调用API → 成功: Toast + onSuccess()
 *                                      → 失败: onRollback()取消关注 + Toast
 *           → 未登录 → 跳转登录(LoginInitParam) → 登录成功后回调
 * ```
 */
class FollowClickHandler(
    private val followUserUseCase: FollowUserUseCase,
    private val navigationDispatcher: NavigatorDispatcher,
    private val coroutineScope: CoroutineScope
) {

    /**
     * Returns before any analytics or navigation when the target user id is null or blank. The
     * event is sent before the login check, so clicks from logged-out users are counted as well.
     */
    fun handleFollowClicked(
        context: FeedFollowClickContext,
        callbacks: FollowCallbacks
    ) {
        // targetUserId 为空时直接跳过
        val targetUserId = callbacks.targetUserIdProvider()?.takeIf { it.isNotBlank() } ?: return

        val params = GroupFollowClickParams(
            target = callbacks.targetProvider(),
            currentPage = context.currentPageName,
            targetUserId = targetUserId,
            isFollowing = callbacks.isFollowingProvider(),
            isFollower = callbacks.isFollowerProvider(),
            referReqId = context.referReqId
        )
        // The event name depends only on isFollowing. click_name below also splits non-following
        // clicks by isFollower: for example, isFollowing=false with isFollower=true sends event
        // follow with click_name follow_back.
        val eventName = if (params.isFollowing) "unfollow" else "follow"
        val analytics = Analytics.create(eventName)
        StoryEventReporter.putGroupParams(analytics, params.target)
        analytics.putString("other_user_id", params.targetUserId)
        analytics.putString("current_page", params.currentPage)
        analytics.putString(
            "click_name",
            when {
                params.isFollowing -> "unfollow"
                params.isFollower -> "follow_back"
                else -> "follow"
            }
        )
        // A blank refer id is sent as null.
        analytics.putString("refer_req_id", params.referReqId?.takeIf { it.isNotBlank() })
        analytics.send()

        // 未Login → 触发登录
        if (!AccountHelper.isLoggedIn()) {
            // The login callback reads isFollowing again, so if the target is already followed
            // once login completes, no second request is made.
            val loginDestination = LoginInitParam(
                source = context.loginPageName,
                loginEntrance = "follow",
                onLoginComplete = { loginSuccess, _ ->
                    if (loginSuccess && !callbacks.isFollowingProvider()) {
                        launchFollow(targetUserId, callbacks)
                    }
                }
            ).toNavigationAction()
            navigationDispatcher.emit(loginDestination)
            return
        }

        launchFollow(targetUserId, callbacks)
    }

    /**
     * Only ever sends the follow action. When isFollowing is true it returns without a request, so
     * a click on a user who is already followed produces only the unfollow event from
     * handleFollowClicked.
     */
    private fun launchFollow(
        targetUserId: String,
        callbacks: FollowCallbacks
    ) {
        // 已关注 → 直接忽略
        if (callbacks.isFollowingProvider()) return

        // onOptimisticFollow runs before the request so the followed state shows at once. On
        // failure, onRollback has to undo it before the use case's message is shown.
        coroutineScope.launch {
            // 乐观Update
            callbacks.onOptimisticFollow()

            when (val result = followUserUseCase.executeOnIo(targetUserId = targetUserId, action = "follow")) {
                is FollowUserUseCase.FollowUserResult.Success -> {
                    ToastUtils2.shortToast(
                        StringResources.getString(R.string.home_profile_followed)
                    )
                    callbacks.onSuccess()
                }
                is FollowUserUseCase.FollowUserResult.Failed -> {
                    // Rollback乐观Update
                    callbacks.onRollback()
                    ToastUtils2.shortToast(result.message)
                }
            }
        }
    }
}
