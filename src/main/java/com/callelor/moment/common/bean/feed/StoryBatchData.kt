package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.BaseStory

/**
 * 批量获取故事的响应数据
 *
 * 包含按故事ID查询到的故事和无效的故事ID列表
 */
data class StoryBatchData(
    @SerializedName("stories")
    val stories: Map<String, BaseStory>? = null,
    @SerializedName("invalid_story_ids")
    val invalidStoryIds: List<String>? = null,
)
