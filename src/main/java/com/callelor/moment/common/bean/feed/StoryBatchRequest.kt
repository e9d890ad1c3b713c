package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName

/**
 * 批量获取故事的请求数据
 *
 * 用于按故事ID批量查询故事
 */
data class StoryBatchRequest(
    @SerializedName("story_ids")
    val storyIds: List<String>?,
)
