/*
 * Gson payload with a title and content, both nullable and null by default.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class NodeMessageResponseData(
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
)
