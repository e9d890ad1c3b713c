/*
 * Holds source story data mapped by Gson: display text, source story id and name, and a JumpInfo
 * router, all nullable.
 */
package com.callelor.moment.common.bean.user

import androidx.compose.runtime.Stable
import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.topic.JumpInfo

/**
 * Marked Stable for Compose's recomposition checks.
 */
@Stable
data class TraverseSourceInfo(
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("source_story_id")
    val sourceStoryId: String? = null,
    @SerializedName("source_name")
    val sourceName: String? = null,
    @SerializedName("router")
    val router: JumpInfo? = null
)
