package com.callelor.moment.common.bean.login

import com.google.gson.annotations.SerializedName

/**
 * The user's profile as the login response carries it; toUserProfile turns it into a UserProfile.
 */
data class LoginUserInfo(
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("name_source") val nameSource: Int? = null,
    @SerializedName("created_at") val createdAt: Long? = null,
    @SerializedName("short_id") val shortId: String? = null
)
