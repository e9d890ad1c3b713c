/*
 * Login response payload in which every field is nullable and defaults to null, so keys missing
 * from the JSON stay null.
 */
package com.callelor.moment.common.bean.login

import com.google.gson.annotations.SerializedName

/**
 * Nullable flags let callers tell a missing value apart from an explicit false.
 */
data class LoginData(
    @SerializedName("token") val token: TokenInfo? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("newly_registered") val newlyRegistered: Boolean? = null,
    @SerializedName("guest_mode") val guestMode: Boolean? = null,
    @SerializedName("phone_number") val phoneNumber: String? = null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("user_info") val userInfo: LoginUserInfo? = null
)
