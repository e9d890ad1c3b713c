package com.callelor.moment.home.page.home.comment.data

import emitCurrentRole.ModelMarker
import com.google.gson.annotations.SerializedName

/**
 * edit_messages maps to one string; highlights may be null, not just empty.
 */
@ModelMarker
data class UserInputMessage(
    @SerializedName("initial_message")
    val initialMessage: String? = null,
    @SerializedName("edit_messages")
    val editMessages: String? = null,
    @SerializedName("highlights")
    val highlights: List<HighlightItem>? = null,
)
