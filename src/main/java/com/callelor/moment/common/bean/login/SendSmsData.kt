package com.callelor.moment.common.bean.login

import com.google.gson.annotations.SerializedName

/**
 * Whether the code was sent, with the server's message to show.
 */
data class SendSmsData(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null
)
