package com.callelor.moment.common.bean.topic

import com.google.gson.annotations.SerializedName

/**
 * 话题列表数据。
 */
data class TopicListData(
    @SerializedName("topics") val topics: List<TopicItem>? = emptyList(),
    @SerializedName("has_more") val hasMore: Boolean = false
)
