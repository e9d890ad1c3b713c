/*
 * Fetches template cards from the remix template API and turns the response into a success, empty
 * or error result. The API comes from a provider, so another instance can be supplied.
 */
package app.upload

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.remix.api.RemixTemplateApi

/**
 * Loads template cards and maps the response to a [SearchResult].
 */
class SearchRepository(
    private val apiProvider: () -> RemixTemplateApi = { RemixTemplateApi.getInstance() },
) {
    private companion object {
        const val DEFAULT_ERROR_MESSAGE = "网络异常"
    }

    suspend fun searchCards(): SearchResult {
        return try {
            val response = apiProvider().getTemplates()
            if (response.isSuccess()) {
                // Missing data or missing cards count as an empty list.
                val cards = response.data?.cards.orEmpty()
                if (cards.isEmpty()) {
                    Empty
                } else {
                    SearchResult.Success(cards)
                }
            } else {
                SearchResult.Error(
                    message = response.responseMsg(),
                    errorCode = response.code,
                )
            }
        } catch (e: Exception) {
            // Any thrown exception becomes an error without a code, using the fixed message when
            // the exception has none.
            SearchResult.Error(e.message ?: DEFAULT_ERROR_MESSAGE)
        }
    }
}
