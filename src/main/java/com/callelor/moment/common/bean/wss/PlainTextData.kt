/*
 * Gson payload holding one content string that is declared non-null, without a default.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class PlainTextData(
    @SerializedName("content") val content: String,
)
