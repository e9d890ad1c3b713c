/*
 * Holds one immutable snapshot of the topic detail screen; topicItem defaults to null and both
 * display flags default to enabled.
 */
package topic.detail

import com.callelor.moment.common.bean.topic.TopicItem

data class TopicDetailUiState(
    val topicItem: TopicItem? = null,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val showLoadingMoreAnim: Boolean = false,
    val enableShowBottomButton: Boolean = true,
    val enableShowTopicBanner: Boolean = true
)
