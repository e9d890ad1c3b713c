/*
 * Handles a top banner's push once the caller has set pushPayload. trackPushExposure reports a
 * show. On tap, handlePushPayload marks the notification read, opens the push route when it is an
 * app deep link, and reports a click. Both methods run in viewModelScope and do nothing unless the
 * payload is a PushMessage; handlePushPayload also needs message data.
 */
package app.compose5

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.deeplink.inAppPushJump
import app.deeplink.isAppDeepLink
import app.draft2.MainViewModelProvider
import app.globalchat.GlobalChatTestGroup
import app.notification2.ActionResult
import app.notification2.ActionSuccess
import app.notification2.MarkNotificationsAsReadUseCase
import app.push.PushTracker
import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.common.bean.push.PushMessageData
import kotlinx.coroutines.launch
import lacp.AppLogger
import lacp.LogUtils

/**
 * 顶部Banner专用的ViewModel
 */
class TopBannerViewModel : ViewModel() {

    /**
     * Banner 绑定的推送 payload
     */
    var pushPayload: Any? = null

    /**
     * The use case is created on first use, which happens only when a tapped push carries a
     * notification ID.
     */
    private val markNotificationsAsReadUseCase: MarkNotificationsAsReadUseCase by lazy {
        MarkNotificationsAsReadUseCase()
    }

    companion object {
        private const val TAG = "TopBannerViewModel"
    }

    /**
     * Uses the push's own group unless it normalizes to "control". Otherwise it returns
     * "treatment1" for creator pushes (experiment flag true or creator page type), and null for
     * everything else.
     */
    private fun resolveGlobalChatGroup(data: PushMessageData): String? {
        val pushGroup = data.globalChatGroup
            ?.takeIf { GlobalChatTestGroup.normalizeTestGroup(it) != "control" }
        if (pushGroup != null) {
            return pushGroup
        }

        val isCreatorPush = data.globalChatCreationExp == true ||
            data.creatorPageType == "global_chat_creator"
        return if (isCreatorPush) "treatment1" else null
    }

    private fun withGlobalChatGroupIfNeeded(route: String, group: String?): String {
        val activeGroup = group
            ?.takeIf { GlobalChatTestGroup.normalizeTestGroup(it) != "control" }
            ?: return route

        val uri = Uri.parse(route)
        if (uri.getQueryParameter("global_chat_group") != null) {
            return route
        }
        return uri.buildUpon()
            .appendQueryParameter("global_chat_group", activeGroup)
            .build()
            .toString()
    }

    /**
     * 标记通知为已读
     * @param notificationIds 通知ID列表
     */
    private suspend fun markNotificationsAsRead(notificationIds: List<String>) {
        try {
            LogUtils.debug(TAG, "markNotificationsAsRead: $notificationIds")
            // On success, home data is refreshed. Errors and thrown exceptions are only logged, so
            // a failed mark never reaches the caller.
            when (val result = markNotificationsAsReadUseCase.markAsRead(
                notificationIds = notificationIds
            )) {
                is ActionSuccess -> {
                    LogUtils.debug(
                        TAG,
                        "markNotificationsAsRead success"
                    )
                    // refresh home page status
                    MainViewModelProvider.getHomeViewModel().refreshData()
                }
                is ActionResult.ActionError -> {
                    LogUtils.error(TAG, "markNotificationsAsRead failed: ${result.message}")
                }
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "markNotificationsAsRead exception: ${e.message}")
        }
    }

    /**
     * 点击行为：
     * - 若包含 notificationId，则标记为已读
     * - 若包含 route 且为应用深链，则按 route 打开关联内容
     */
    fun handlePushPayload() {
        viewModelScope.launch {
            val push = pushPayload as? PushMessage ?: return@launch
            val data = push.pushMessageData ?: return@launch
            val notificationId = data.notificationId
            if (notificationId != null) {
                // Marking runs in its own coroutine, so the route jump and click tracking below do
                // not wait for it.
                viewModelScope.launch {
                    markNotificationsAsRead(listOf(notificationId))
                }
            }
            val route = data.route
            if (route != null) {
                // A parse or jump failure is logged here and click tracking still runs. Routes
                // that are not app deep links are ignored.
                runCatching {
                    val launchRoute = withGlobalChatGroupIfNeeded(route, resolveGlobalChatGroup(data))
                    val uri = Uri.parse(launchRoute)
                    if (uri.isAppDeepLink()) {
                        inAppPushJump(launchRoute)
                    }
                }.onFailure {
                    AppLogger.getLogWTF(it)
                }
            }
            PushTracker.trackClick(push)
        }
    }

    fun trackPushExposure() {
        viewModelScope.launch {
            val push = pushPayload as? PushMessage ?: return@launch
            PushTracker.trackShow(push)
        }
    }
}
