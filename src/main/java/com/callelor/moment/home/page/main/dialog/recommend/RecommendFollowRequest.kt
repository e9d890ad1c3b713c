/*
 * Body for users/recommend/follow: a token plus one payload per user, written by Gson under the
 * SerializedName keys.
 */
package com.callelor.moment.home.page.main.dialog.recommend

import com.google.gson.annotations.SerializedName

data class RecommendFollowRequest(
    @SerializedName("token")
    val token: String,
    @SerializedName("users")
    val users: List<RecommendFollowUserPayload>
)
