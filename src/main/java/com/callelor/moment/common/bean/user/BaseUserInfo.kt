package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 基础用户信息
 */
data class BaseUserInfo(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("short_id")
    val shortId: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("is_following")
    val isFollowing: Boolean = false,
    @SerializedName("is_follower")
    val isFollower: Boolean = false
) : Serializable
