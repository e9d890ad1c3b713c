package com.callelor.moment.common.bean.topic

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.BaseStory

/**
 * 话题故事数据
 *
 * 包含故事列表、下一页游标以及是否还有更多
 */
data class TopicStoriesData(
    @SerializedName("stories")
    val stories: List<BaseStory>? = emptyList(),

    @SerializedName("next_cursor")
    val nextCursor: String? = null,

    @SerializedName("has_more")
    val hasMore: Boolean = false
)
