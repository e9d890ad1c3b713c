/*
 * Loads one page of the topic list through TopicApi and maps it to a TopicListResult. Success
 * needs both isSuccess() and non-null data. A null topics list becomes an empty list, and hasMore
 * is passed through for paging. Server failures keep their message and code. Any thrown exception
 * yields the shared network error text with no code.
 */
package app.topic.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.topic.api.TopicApi
import drawable.CommonStrings
import lacp.LogUtils
import lacp.AppLogger.getLogWTF
import util.getSafeSize

/**
 * UseCase 获取聚合事件和话题列表
 */
class GetTopicListUseCase {

    private val api = TopicApi.getInstance()

    /**
     * page defaults to 1 while pageSize must be given; both go to getTopicList unchanged.
     */
    suspend fun execute(page: Int = 1, pageSize: Int): TopicListResult {
        return try {
            LogUtils.debug(TAG, "Getting topic list, page: $page, pageSize: $pageSize")

            val response = api.getTopicList(page, pageSize)

            if (response.isSuccess() && response.data != null) {
                val data = response.data!!
                LogUtils.debug(TAG, "Successfully got ${data.topics.getSafeSize()} topics")

                TopicListResult.Success(
                    topics = data.topics ?: emptyList(),
                    hasMore = data.hasMore
                )
            } else {
                val error = response.responseMsg()
                LogUtils.error(TAG, "Failed to get topic list, code: ${response.code}, msg: ${response.msg}")
                TopicListResult.Error(error, response.code)
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "Error getting topic list: ${e.message}")
            getLogWTF(e)
            TopicListResult.Error(CommonStrings.networkErrorText, null)
        }
    }

    companion object {
        private const val TAG = "GetTopicListUseCase"
    }
}
