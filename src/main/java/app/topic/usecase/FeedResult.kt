package app.topic.usecase

import com.callelor.moment.common.bean.feed.GetFeedResponse

/**
 * 获取Feed结果
 */
sealed class FeedResult {
    data class Success(val data: GetFeedResponse) : FeedResult()
    /**
     * errorCode defaults to null, so an error may carry only a message.
     */
    data class Error(
        val message: String,
        val errorCode: Int? = null
    ) : FeedResult()
}
