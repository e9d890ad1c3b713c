package com.callelor.moment.common.bean.login

import com.google.gson.annotations.SerializedName

/**
 * Tokens handed out at login; accessTokenExp is the access token's expiry time.
 */
data class TokenInfo(
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("access_token_exp") val accessTokenExp: Long? = null
)
