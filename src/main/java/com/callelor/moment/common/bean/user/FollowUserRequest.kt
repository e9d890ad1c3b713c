package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

/**
 * 关注/取关/切除粉丝请求
 */
data class FollowUserRequest(
    @SerializedName("target_user_id")
    val targetUserId: String,
    @SerializedName("follow_action")
    val followAction: String
)
