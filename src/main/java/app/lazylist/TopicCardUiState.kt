/*
 * Holds the topic item shown by a topic card, absent by default.
 */
package app.lazylist

import com.callelor.moment.common.bean.topic.TopicItem

data class TopicCardUiState (
    val topicItem: TopicItem? = null,
)
