package com.callelor.moment.home.page.home.comment.data

import emitCurrentRole.ModelMarker
import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.topic.JumpInfo

/**
 * Both fields are nullable, so an entry can arrive without a router.
 */
@ModelMarker
data class HighlightItem(
    @SerializedName("source_name")
    val sourceName: String? = null,
    @SerializedName("router")
    val router: JumpInfo? = null
)
