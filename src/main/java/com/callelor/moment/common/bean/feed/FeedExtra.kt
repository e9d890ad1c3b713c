/*
 * Gson-mapped extra block of a feed response, with optional topic and inspiration headers and the
 * fenbeLixOnly flag.
 */
package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName

data class FeedExtra(
    @SerializedName("topic") val topic: TopicHeader? = null,
    @SerializedName("inspiration") val inspiration: InspirationHeader? = null,
    @SerializedName("interactive_story_only") val fenbeLixOnly: Boolean = false,
)
