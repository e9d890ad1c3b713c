/*
 * Searches for users by keyword through HomeApi and turns every outcome into a SearchResult.
 * execute trims the keyword and rejects a blank one before any network call. Otherwise it calls
 * searchAll with the user search target and a paging cursor taken from Request.lastUserId. A
 * response counts as success only when it reports success and also carries data. Ordinary
 * exceptions become Failed with a null code and a generic network error text.
 */
package app.home.search

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.feed.SearchResponse
import com.callelor.moment.home.R
import com.callelor.moment.home.page.home.api.HomeApi
import com.callelor.moment.home.page.home.api.lazyInstance
import drawable.CommonStrings
import app.util2.StringResources
import lacp.AppLogger
import java.util.concurrent.CancellationException

internal class SearchUsersUseCase(
    private val homeApi: HomeApi = HomeApi.lazyInstance,
) {
    private companion object {
        const val SEARCH_TARGET_USER: Int = 3
    }

    data class Request(
        val words: String,
        val lastUserId: String? = null,
    )

    sealed class SearchResult {
        data class Failed(
            val errorCode: Int?,
            val message: String,
        ) : SearchResult()
        data class Success(val data: SearchResponse) : SearchResult()
    }

    suspend fun execute(request: Request): SearchResult {
        // Trimming first means a keyword of only spaces, such as "   ", returns Failed with code
        // -1 and sends no request.
        val keyword = request.words.trim()
        if (keyword.isBlank()) {
            return SearchResult.Failed(
                errorCode = -1,
                message = StringResources.getString(R.string.home_search_keyword_required),
            )
        }

        return runCatching {
            // The template cursor is always sent empty, and a null lastUserId is also sent as an
            // empty string.
            val response = homeApi.searchAll(
                words = keyword,
                searchTarget = SEARCH_TARGET_USER,
                lastTemplateId = "",
                lastUserId = request.lastUserId.orEmpty(),
            )
            val data = response.data
            // A successful response whose data is null is still reported as Failed, with the
            // response's own code and message.
            if (response.isSuccess() && data != null) {
                SearchResult.Success(data)
            } else {
                SearchResult.Failed(
                    errorCode = response.code,
                    message = response.responseMsg(),
                )
            }
        }.getOrElse { throwable ->
            // Only ordinary exceptions are turned into a failure; cancellation and errors propagate.
            if (throwable is CancellationException || throwable !is Exception) {
                throw throwable
            }
            AppLogger.logE("SearchUsersUseCase execute failed: ${throwable.message}", "SearchUsersUseCase")
            SearchResult.Failed(
                errorCode = null,
                message = CommonStrings.networkErrorText,
            )
        }
    }
}
