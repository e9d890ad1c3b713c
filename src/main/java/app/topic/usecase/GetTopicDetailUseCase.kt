/*
 * Fetches one aggregation detail through TopicApi and turns the response into a DetailResult, so
 * callers get a value instead of a raw response or an exception. A response counts as success only
 * when isSuccess() holds and data is non-null. Otherwise the server message and code become a
 * DetailError. Any thrown exception becomes a DetailError with the shared network error text and
 * no code.
 */
package app.topic.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.topic.api.TopicApi
import drawable.CommonStrings
import lacp.LogUtils
import lacp.AppLogger.getLogWTF
import lacp.AppLogger.logD
import util.getSafeSize

/**
 * UseCase 获取聚合事件或话题详情
 */
class GetTopicDetailUseCase {

    private val api = TopicApi.getInstance()

    /**
     * type defaults to "topic" and id has no default; both go to getAggregation unchanged.
     */
    suspend fun execute(type: String = "topic", id: String): DetailResult {
        return try {
            LogUtils.debug(TAG, "Getting aggregation detail, type: $type, id: $id")

            val response = api.getAggregation(type, id)

            // A successful response whose data is null still falls to the error branch and reports
            // responseMsg().
            if (response.isSuccess() && response.data != null) {
                val topicItem = response.data!!
                logD(
                    "Successfully got aggregation detail: ${topicItem.title}, items: ${topicItem.topItems.getSafeSize()}, hasMore: ${topicItem.topItemsHasMore}",
                    TAG
                )

                DetailResult.DetailSuccess(topicItem)
            } else {
                val error = response.responseMsg()
                LogUtils.error(TAG, "Failed to get aggregation detail, code: ${response.code}, msg: ${response.msg}")
                DetailResult.DetailError(error, response.code)
            }
        } catch (e: Exception) {
            // Exceptions from the request or from the success logging end here, so execute returns
            // a result instead of throwing.
            LogUtils.error(TAG, "Error getting aggregation detail: ${e.message}")
            getLogWTF(e)
            DetailResult.DetailError(CommonStrings.networkErrorText, null)
        }
    }

    companion object {
        private const val TAG = "GetTopicDetailUseCase"
    }
}
