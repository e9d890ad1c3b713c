/*
 * Fetches one page of history messages for a project by building a FetchHistoryMessagesAction and
 * running it on the IO dispatcher. The caller receives that action's MessageFetchResult as is.
 */
package app.zendario

import com.callelor.moment.common.bean.wss.base.WSResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 查询所有
 */
class MessageFetchUseCase {


    /**
     * 查询
     *
     */
    suspend fun execute(
        projectId: String,
        sessionId: String? = null,
        limit: Int = 100,
        isNext: Boolean = false,
        nextId: String? = null
    ): MessageFetchResult {
        return withContext(Dispatchers.IO) {
            // A null nextId or sessionId becomes an empty string. isNext sets the paging
            // direction, and limit sets the page size, which defaults to 100.
            FetchHistoryMessagesAction(
                projectId = projectId,
                lastId = nextId.orEmpty(),
                pageSize = limit,
                forward = isNext,
                label = sessionId.orEmpty()
            ).execute()

        }
    }

    /**
     * Success carries the messages and whether more pages remain. Failed keeps a message, a code
     * that defaults to -1, and an optional cause.
     */
    sealed class MessageFetchResult {
        /**
         * 加载成功
         */
        data class Success(
            val messages: List<WSResponse<*>>,
            val hasMore: Boolean = false
        ) : MessageFetchResult()

        /**
         * 加载失败
         */
        data class Failed(
            val message: String,
            val errorCode: Int = -1,
            val throwable: Throwable? = null
        ) : MessageFetchResult()
    }

}
