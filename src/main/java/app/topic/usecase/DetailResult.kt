/*
 * Holds a detail fetch outcome: the loaded TopicItem, or an error message with optional code.
 */
package app.topic.usecase

import com.callelor.moment.common.bean.topic.TopicItem

/**
 * 获取聚合事件或话题详情结果
 */
sealed class DetailResult {
    data class DetailSuccess(val data: TopicItem) : DetailResult()
    data class DetailError(
        val message: String,
        val errorCode: Int? = null
    ) : DetailResult()
}
