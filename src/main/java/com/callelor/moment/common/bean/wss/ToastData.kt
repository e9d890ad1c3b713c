/*
 * Toast payload with one optional content string, null when the content key is missing.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class ToastData(
    @SerializedName("content") val content: String? = null
)
