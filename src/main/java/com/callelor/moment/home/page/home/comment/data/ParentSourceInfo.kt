/*
 * Carries nullable story and template identifiers, which Gson reads from the story_id and
 * template_id keys.
 */
package com.callelor.moment.home.page.home.comment.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ParentSourceInfo(
    @SerializedName("story_id")
    val storyId: String? = null,
    @SerializedName("template_id")
    val templateId: String? = null
)
