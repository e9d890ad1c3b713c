/*
 * Wraps a list of stories with a request id and an is_rec flag; each field stays null when its key
 * is absent.
 */
package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.BaseStory

data class RecommendStoryData(
    @SerializedName("stories")
    val stories: List<BaseStory>? = null,
    @SerializedName("req_id")
    val reqId: String? = null,
    @SerializedName("is_rec")
    val isRec: Boolean? = null,
)
