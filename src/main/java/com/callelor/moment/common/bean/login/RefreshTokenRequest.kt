/*
 * Body that sends one refresh token under the refresh_token key.
 */
package com.callelor.moment.common.bean.login

import com.google.gson.annotations.SerializedName

data class RefreshTokenRequest(
    @SerializedName("refresh_token") val refreshToken: String
)
