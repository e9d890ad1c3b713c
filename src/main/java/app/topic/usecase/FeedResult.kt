/*
 * Holds a feed fetch outcome: the feed response, or an error message with optional code.
 */
package app.topic.usecase

import com.callelor.moment.common.bean.feed.GetFeedResponse

/**
 * 获取Feed结果
 */
sealed class FeedResult {
    data class FeedSuccess(val data: GetFeedResponse) : FeedResult()
    data class FeedError(
        val message: String,
        val errorCode: Int? = null
    ) : FeedResult()
}
