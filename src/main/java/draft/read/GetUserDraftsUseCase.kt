/*
 * Loads one page of the user's drafts for the current global chat test group and maps the
 * repository response to a sealed Success or Failed result. Success always carries a
 * UserDraftsData, even when the server sends no body, so callers can page without null checks.
 * Coroutine cancellation is passed through, while other exceptions are logged and turned into a
 * network-error failure.
 */
package draft.read

import app.globalchat.GlobalChatTestGroup
import lacp.AppLogger
import drawable.CommonStrings
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.UserDraftsData
import com.callelor.moment.home.page.draft.DraftRepositoryProvider
import java.util.concurrent.CancellationException

/**
 * 获取用户草稿列表的 UseCase
 */
class GetUserDraftsUseCase {

    sealed class UserDraftsResult {
        data class Success(val data: UserDraftsData) : UserDraftsResult()
        data class Failed(val errorCode: Int, val message: String) : UserDraftsResult()
    }

    suspend fun execute(
        page: Int,
        pageSize: Int
    ): UserDraftsResult {
        return try {
            val repository = DraftRepositoryProvider.getInstance()
            val testGroup = GlobalChatTestGroup.currentTestGroup()

            val response = repository.getDrafts(
                page = page,
                pageSize = pageSize,
                globalChatGroup = testGroup
            )

            if (response.isSuccess()) {
                val data = response.data
                if (data != null) {
                    UserDraftsResult.Success(data)
                } else {
                    // Null data on success becomes an empty last page that echoes the requested
                    // values: asking for page 3 returns no drafts with hasNext false, which stops
                    // further paging.
                    UserDraftsResult.Success(
                        UserDraftsData(
                            drafts = emptyList(),
                            hasNext = false,
                            page = page,
                            pageSize = pageSize
                        )
                    )
                }
            } else {
                // A missing server code falls back to -1, the same code used for thrown
                // exceptions.
                UserDraftsResult.Failed(
                    errorCode = response.code ?: -1,
                    message = response.responseMsg()
                )
            }
        } catch (e: CancellationException) {
            // This catch comes before the generic one so that cancelling the calling coroutine is
            // not reported as a network error; the coroutine library's CancellationException is
            // this same type.
            throw e
        } catch (e: Exception) {
            AppLogger.logE("获取用户草稿列表失败: ${e.message}", TAG)
            UserDraftsResult.Failed(-1, CommonStrings.networkErrorText)
        }
    }

    companion object {
        private const val TAG = "GetUserDraftsUseCase"
    }
}
