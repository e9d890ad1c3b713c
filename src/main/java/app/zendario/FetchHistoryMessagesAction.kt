/*
 * Fetches one page of a project's message history from the creator API and turns every outcome
 * into a MessageFetchResult, so callers get Success or Failed rather than an exception.
 */
package app.zendario

import lacp.AppLogger
import app.util2.StringResources
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider
import com.callelor.moment.home.R
import drawable.CommonStrings

/**
 * 获取项目历史会话消息（独立类）。
 */
class FetchHistoryMessagesAction(
    private val projectId: String,
    private val lastId: String,
    private val pageSize: Int,
    private val forward: Boolean,
    private val label: String
) {
    suspend fun execute(): MessageFetchUseCase.MessageFetchResult {
        // A blank projectId, such as "" or "  ", returns Failed before any request is made.
        if (projectId.isBlank()) {
            return MessageFetchUseCase.MessageFetchResult.Failed(
                StringResources.getString(R.string.home_ai_project_id_empty_toast)
            )
        }
        return try {
            val response = CreatorApiProvider.getInstance()
                .fetchProjectMessages(projectId, lastId, pageSize, forward, label)
            if (response.isSuccess()) {
                // A successful response with no data still counts as Failed, with the
                // empty-history message. A null messages list inside present data becomes an empty
                // list instead.
                val payload = response.data
                    ?: return MessageFetchUseCase.MessageFetchResult.Failed(
                        StringResources.getString(R.string.home_history_messages_empty)
                    )
                MessageFetchUseCase.MessageFetchResult.Success(
                    messages = payload.messages.orEmpty(),
                    hasMore = payload.hasMore
                )
            } else {
                // A server-side failure keeps the response code, or -1 when there is none. This
                // keeps it apart from the exception path, which attaches a throwable instead.
                MessageFetchUseCase.MessageFetchResult.Failed(
                    message = response.responseMsg(
                        StringResources.getString(R.string.home_history_messages_fetch_failed)
                    ),
                    errorCode = response.code ?: -1
                )
            }
        } catch (e: Exception) {
            // An exception from the request or from reading the response is logged and mapped to
            // the generic network error text.
            AppLogger.getLogWTF(e)
            MessageFetchUseCase.MessageFetchResult.Failed(
                message = CommonStrings.networkErrorText,
                throwable = e
            )
        }
    }
}
