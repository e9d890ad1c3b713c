package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName

/**
 * Compact topic shape used inside feed responses.
 */
data class TopicHeader(
    @SerializedName("topic_id")
    val topicId: String = "",

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("cover_uri")
    val coverUri: String? = null
)
