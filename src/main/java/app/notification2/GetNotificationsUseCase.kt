/*
 * Fetches one page of notifications from the server on the IO dispatcher and turns the reply into
 * a NotificationResult, so callers get either the page's items with its has-more flag or a message
 * they can show.
 */
package app.notification2

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.network.ServiceCreator
import com.callelor.moment.common.push.api.NotificationApi
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.LogUtils

/**
 * Loads the notification center list page by page.
 */
class GetNotificationsUseCase(
    private val api: NotificationApi = ServiceCreator.createService(NotificationApi::class.java),
) {

    /**
     * Loads [page] (the first page is 1); a failed or thrown request gives [NotificationResult.Error].
     */
    suspend fun execute(page: Int, pageSize: Int = PAGE_SIZE): NotificationResult = withContext(Dispatchers.IO) {
        try {
            val response = api.getNotifications(page, pageSize)
            val data = response.data
            // A success code whose data body is null still counts as an error, since there is no
            // list to return.
            if (response.isSuccess() && data != null) {
                NotificationResult.Success(data.res, data.hasNext)
            } else {
                // A blank or missing server message falls back to the shared network error text.
                NotificationResult.Error(response.msg?.takeIf { it.isNotBlank() } ?: CommonStrings.networkErrorText)
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "getNotifications failed: page=$page, ${e.message}")
            NotificationResult.Error(CommonStrings.networkErrorText)
        }
    }

    companion object {
        private const val TAG = "GetNotificationsUseCase"
        const val PAGE_SIZE = 20
    }
}
