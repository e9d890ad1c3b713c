/*
 * Holds a topic list outcome: a page of topics with a hasMore flag, or an error message with
 * optional code.
 */
package app.topic.usecase

import com.callelor.moment.common.bean.topic.TopicItem

/**
 * 获取聚合事件和话题列表结果
 */
sealed class TopicListResult {
    data class Success(
        val topics: List<TopicItem>,
        val hasMore: Boolean
    ) : TopicListResult()

    data class Error(
        val message: String,
        val errorCode: Int? = null
    ) : TopicListResult()
}
