/*
 * Groups an initial message, an edited message and a highlight list, all nullable; AuthorInfo
 * exposes the two texts as originalInput and modifyInput.
 */
package com.callelor.moment.home.page.home.comment.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserInputMessage(
    @SerializedName("initial_message")
    val initialMessage: String? = null,
    @SerializedName("edit_messages")
    val editMessages: String? = null,
    @SerializedName("highlights")
    val highlights: List<HighlightItem>? = null,
)
