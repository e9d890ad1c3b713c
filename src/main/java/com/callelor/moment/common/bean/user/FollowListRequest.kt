package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

/**
 * 获取关注、粉丝及好友关系列表请求
 */
data class FollowListRequest(
    @SerializedName("cursor")
    val cursor: Long,
    @SerializedName("target_user_id")
    val targetUserId: String,
    @SerializedName("relation_type")
    val relationType: String
)
