/*
 * Sends a read mark for notifications to the server on the IO dispatcher and wraps the reply in an
 * ActionResult; both public calls build a NotificationReadRequest and share one send path.
 */
package app.notification2

import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.push.NotificationReadRequest
import com.callelor.moment.common.network.ServiceCreator
import com.callelor.moment.common.push.api.NotificationApi
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Marks notifications as read on the server, either the given ids or all of them.
 */
class MarkNotificationsAsReadUseCase(
    private val api: NotificationApi = ServiceCreator.createService(NotificationApi::class.java),
) {

    suspend fun markAsRead(notificationIds: List<String>): ActionResult<EmptyBean?, String> =
        send(NotificationReadRequest(notificationIds = notificationIds, readAll = false))

    /**
     * The id list is empty here; the readAll flag alone carries the request.
     */
    suspend fun markAllAsRead(): ActionResult<EmptyBean?, String> =
        send(NotificationReadRequest(notificationIds = emptyList(), readAll = true))

    private suspend fun send(request: NotificationReadRequest): ActionResult<EmptyBean?, String> =
        withContext(Dispatchers.IO) {
            try {
                val response = api.markNotificationsRead(request)
                if (response.isSuccess()) {
                    // Null data still counts as success here.
                    ActionSuccess(response.data)
                } else {
                    ActionResult.ActionError(response.msg?.takeIf { it.isNotBlank() } ?: CommonStrings.networkErrorText)
                }
            } catch (e: Exception) {
                // Unlike GetNotificationsUseCase, the exception's own message is returned, and the
                // network error text is used only when it has none.
                ActionResult.ActionError(e.message ?: CommonStrings.networkErrorText)
            }
        }
}
