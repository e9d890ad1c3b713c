package com.callelor.moment.common.bean.login

import com.google.gson.annotations.SerializedName

/**
 * The new token pair from token_refresh; a missing expiry keeps the stored one.
 */
data class RefreshTokenData(
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("access_token_exp") val accessTokenExp: Long? = null
)
