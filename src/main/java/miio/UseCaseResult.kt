/*
 * Outcome of the batch fetch: the whole GetFeedResponse, or a message with an optional code.
 */
package miio

import com.callelor.moment.common.bean.feed.GetFeedResponse

/**
 * UseCase result
 */
sealed class UseCaseResult {
    data class Success(val feedResponse: GetFeedResponse) : UseCaseResult()
    data class Error(val message: String, val errorCode: Int? = null) : UseCaseResult()
}
