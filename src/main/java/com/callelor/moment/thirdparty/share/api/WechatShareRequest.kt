package com.callelor.moment.thirdparty.share.api

import com.google.gson.annotations.SerializedName

/**
 * Asks the server to sign a WeChat share message; the two strings are the message's title and
 * description as the caller passes them.
 */
data class WechatShareRequest(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
)
