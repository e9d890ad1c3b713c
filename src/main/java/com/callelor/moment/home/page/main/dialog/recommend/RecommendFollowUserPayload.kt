/*
 * One user entry in a follow request: the user's id and both directions of the follow relation,
 * with Gson keys user_id, is_following and is_follower.
 */
package com.callelor.moment.home.page.main.dialog.recommend

import com.google.gson.annotations.SerializedName

data class RecommendFollowUserPayload(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("is_following")
    val isFollowing: Boolean,
    @SerializedName("is_follower")
    val isFollower: Boolean
)
