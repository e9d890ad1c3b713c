/*
 * Searches characters by query and cursor and returns a RepoResult of RolePage. A blank query
 * fails with the params error text and never reaches the API. A nonzero response code becomes
 * FailedResult. A zero code hands the data to validatedPage, and a null or invalid page falls back
 * to the network error text. The API is obtained from apiProvider on each search.
 */
package app.home.search

import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.zendario.rolelibrary.FailedResult
import com.callelor.moment.home.page.zendario.rolelibrary.RepoResult
import com.callelor.moment.home.page.zendario.rolelibrary.RolePage
import com.callelor.moment.home.page.zendario.rolelibrary.SuccessResult
import com.callelor.moment.home.page.search.api.CharacterSearchApi
import com.callelor.moment.home.page.search.api.instance
import drawable.CommonStrings
import lacp.AppLogger
import java.util.concurrent.CancellationException

class RoleSearchUseCase(
    private val apiProvider: () -> CharacterSearchApi = { CharacterSearchApi.instance },
) {
    suspend fun searchRoles(query: String, cursor: String): RepoResult<RolePage> {
        // The blank check and the trim sent below agree, so a query like " cat " is searched as
        // "cat".
        if (query.isBlank()) return FailedResult(message = CommonStrings.paramsErrorText)

        return try {
            val response = apiProvider().searchCharacters(
                words = query.trim(),
                limit = MAX_ROLE_SEARCH_LIMIT,
                cursor = cursor,
            )
            // A null code is also not 0, so it counts as failure and is reported with errorCode
            // -1.
            if (response.code != 0) {
                FailedResult(
                    message = response.responseMsg(
                        defaultMsg = CommonStrings.networkErrorText
                    ),
                    errorCode = response.code ?: -1
                )
            } else {
                // One invalid item makes validatedPage return null, and the whole page becomes a
                // FailedResult.
                response.data?.validatedPage()?.let(::SuccessResult)
                    ?: FailedResult(message = CommonStrings.networkErrorText)
            }
        } catch (error: CancellationException) {
            // Rethrown so coroutine cancellation propagates rather than becoming a FailedResult.
            throw error
        } catch (error: Exception) {
            AppLogger.logE("Role search failed: ${error.message}", "SearchRolesUseCase")
            FailedResult(message = CommonStrings.networkErrorText)
        }
    }

    private companion object {
        /**
         * Every request asks for 20 roles; callers cannot change the page size.
         */
        const val MAX_ROLE_SEARCH_LIMIT: Int = 20
    }
}
