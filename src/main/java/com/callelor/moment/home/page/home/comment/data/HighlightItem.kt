/*
 * Pairs a source name with a JumpInfo route; Gson fills each from JSON and leaves it null when its
 * key is absent.
 */
package com.callelor.moment.home.page.home.comment.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.topic.JumpInfo

@Keep
data class HighlightItem(
    @SerializedName("source_name")
    val sourceName: String? = null,
    @SerializedName("router")
    val router: JumpInfo? = null
)
