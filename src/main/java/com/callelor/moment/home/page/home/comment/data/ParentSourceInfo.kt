package com.callelor.moment.home.page.home.comment.data

import emitCurrentRole.ModelMarker
import com.google.gson.annotations.SerializedName

/**
 * Maps the source_info object; either id may be null independently.
 */
@ModelMarker
data class ParentSourceInfo(
    @SerializedName("story_id")
    val storyId: String? = null,
    @SerializedName("template_id")
    val templateId: String? = null
)
