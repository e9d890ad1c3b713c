package app.topic.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.topic.api.TopicApi
import com.callelor.moment.home.page.topic.api.TopicApi2
import drawable.CommonStrings
import lacp.AppLogger
import lacp.LogUtils
import laro.CollectionUtils

/**
 * Use case for getting topic aggregation items.
 */
class GetTopicStoriesUseCase(
) {
    companion object {
        private const val TAG = "GetTopicStoriesUseCase"
    }
    /**
     * Execute the use case to get aggregation items
     *
     * @param type The type of aggregation to fetch (e.g., "topic")
     * @param limit Number of items to fetch per page
     * @param id Topic ID
     * @param cursor Pagination cursor for the next page
     * @return FeedResult containing either success data or error information
     */
    suspend fun execute(
        type: String = "topic",
        limit : Int = 20,
        id: String,
        cursor: String? = null,
    ): FeedResult {
        return try {
            // Fetch page with pagination
            LogUtils.debug(TAG, "Getting aggregation items, type: $type, id: $id, cursor: $cursor")

            val api : TopicApi2 = TopicApi.getInstance()
            // The API takes id before cursor and limit, an order different from this method's
            // parameters.
            val response  = api.getAggregationItems( type, id, cursor, limit )


            // A success flag with null data still counts as a failure, so FeedSuccess only ever
            // carries non-null data.
            if ( response.isSuccess && response.data != null ) {
                val data  = response.data!!
                LogUtils.debug(TAG, "Successfully got aggregation items: ${CollectionUtils.getSafeSize(data.items)}, hasMore: ${data.hasMore}")
                FeedResult.FeedSuccess(data)
            }
            else {
                LogUtils.error(TAG, "Failed to get aggregation items, code: ${response.code}, msg: ${response.msg}")
                FeedResult.FeedError(response.responseMsg() , response.code)
            }
        }
        catch (e: Exception) {
            LogUtils.error(TAG, "Error getting aggregation items: ${e.message}")
            AppLogger.getLogWTF( e )
            // Any thrown exception maps to the generic network message with a null code, unlike
            // server-side failures, which keep the response code and message.
            FeedResult.FeedError( CommonStrings.networkErrorText, null )
        }
    }
}
