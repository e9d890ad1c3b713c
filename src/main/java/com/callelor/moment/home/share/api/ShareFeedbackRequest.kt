/*
 * Holds the body of the story share feedback POST; Gson writes the private fields under their
 * snake_case serialized names.
 */
package com.callelor.moment.home.share.api

import com.google.gson.annotations.SerializedName

data class ShareFeedbackRequest(
    @SerializedName("source")
    private val source: String,
    @SerializedName("share_param")
    private val shareParam: String,
    @SerializedName("is_new_user")
    private val isNewUser: Boolean
)
