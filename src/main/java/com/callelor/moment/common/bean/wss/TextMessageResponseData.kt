/*
 * Every field has a default, so Gson can use the no-arg constructor: content stays empty and
 * message_type null when absent.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class TextMessageResponseData(
    @SerializedName("content") val content: String = "",
    @SerializedName("message_type") val messageType: String? = null,
)
