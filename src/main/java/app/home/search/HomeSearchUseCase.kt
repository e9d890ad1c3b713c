/*
 * Validates a story search request, calls the remote story search and turns every outcome into a
 * Success or Failed SearchResult. A blank keyword or a limit outside 1..50 fails before any
 * network call. A server-side failure keeps the response code and message. Any other exception is
 * logged and becomes a network error with a null code, while cancellation is rethrown.
 */
package app.home.search

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.R
import com.callelor.moment.home.page.home.api.HomeApi
import com.callelor.moment.home.page.home.api.lazyInstance
import drawable.CommonStrings
import lacp.AppLogger
import app.util2.StringResources as ResourceHost
import java.util.concurrent.CancellationException

/**
 * 搜索业务用例。
 *
 * 集中处理参数校验、远端调用、业务错误和网络异常。
 */
class HomeSearchUseCase(
    private val homeApi: HomeApi = HomeApi.lazyInstance,
) {
    data class Request(
        val words: String,
        val cursor: String = "",
        /** 单页数量，有效范围为 1..50。 */
        val limit: Int = DEFAULT_PAGE_SIZE,
    )

    /** 执行 story 搜索并返回领域层成功或失败结果。 */
    suspend fun search(request: Request): SearchResult {
        /**
         * The keyword is trimmed before the empty check, so "   " is rejected, and only the
         * trimmed keyword is sent to the API.
         */
        val keyword = request.words.trim()
        if (keyword.isEmpty()) {
            return Failed(
                errorCode = -1,
                message = ResourceHost.getString(R.string.home_search_keyword_required),
            )
        }

        /**
         * For example, a limit of 0 or 51 returns Failed with errorCode -1 and makes no request.
         */
        if (request.limit !in 1..MAX_PAGE_SIZE) {
            return Failed(
                errorCode = -1,
                message = ResourceHost.getString(R.string.home_page_size_invalid),
            )
        }

        return try {
            val response = homeApi.searchStories(
                words = keyword,
                cursor = request.cursor,
                limit = request.limit,
            )
            val data = response.data
            // A success code with null data still ends as Failed, so Success always holds non-null
            // data.
            if (response.isSuccess() && data != null) {
                Success(data)
            } else {
                Failed(response.code, response.responseMsg())
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of being reported as a
            // network error. This catch must stay before the generic Exception catch.
            throw error
        } catch (error: Exception) {
            AppLogger.getLogE(error)
            // A null errorCode marks a transport or parsing failure, unlike the -1 used for local
            // validation.
            Failed(errorCode = null, message = CommonStrings.networkErrorText)
        }
    }

    private companion object {
        /** 默认单页数量。 */
        const val DEFAULT_PAGE_SIZE: Int = 20

        /** 最大单页请求数量。 */
        const val MAX_PAGE_SIZE: Int = 50
    }
}
