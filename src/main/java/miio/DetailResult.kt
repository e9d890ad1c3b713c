/*
 * Outcome of a single-item detail fetch: the item with optional reqId and isRec, or a message with
 * optional code.
 */
package miio

import com.callelor.moment.common.bean.feed.FeedItem

/**
 * Detail result
 */
sealed class DetailResult {
    data class Success(
        val feedItem: FeedItem,
        val reqId: String? = null,
        val isRec: Boolean? = null
    ) : DetailResult()
    data class Error(val message: String, val errorCode: Int? = null) : DetailResult()
}
