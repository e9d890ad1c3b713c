package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

/**
 * 获取关注、粉丝及好友关系列表响应
 */
data class FollowListResponse(
    @SerializedName("users")
    val users: List<BaseUserInfo> = listOf(),
    @SerializedName("has_next")
    val hasNext: Boolean = false,
    @SerializedName("next_cursor")
    val nextCursor: Long = -1L,
    @SerializedName("total")
    val total: Int = 0
)
