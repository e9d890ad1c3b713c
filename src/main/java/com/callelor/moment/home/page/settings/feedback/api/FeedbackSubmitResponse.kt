/*
 * Holds the feedback_id returned after submission, which stays null when the field is absent.
 */
package com.callelor.moment.home.page.settings.feedback.api

import com.google.gson.annotations.SerializedName

data class FeedbackSubmitResponse(
    @SerializedName("feedback_id")
    val feedbackId: String? = null,
)
