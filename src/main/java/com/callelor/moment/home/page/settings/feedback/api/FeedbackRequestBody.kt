/*
 * Request body for feedback submission. Every field is nullable with a null default, so callers
 * set only the fields they have.
 */
package com.callelor.moment.home.page.settings.feedback.api

import com.google.gson.annotations.SerializedName

data class FeedbackRequestBody(
    @SerializedName("content")
    val content: String? = null,

    @SerializedName("images")
    val images: List<String>? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("source")
    val source: String? = null,
)
