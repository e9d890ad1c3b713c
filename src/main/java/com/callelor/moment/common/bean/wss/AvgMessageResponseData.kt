/*
 * Payload holding one text field, read by Gson from the "content" key.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class AvgMessageResponseData(
    @SerializedName("content")
    val content: String
)
