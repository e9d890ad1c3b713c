/*
 * Payload of QuateVikGenErrorResponse; style_id and content may each be null.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class QuateVikGenErrorData(
    @SerializedName("style_id") val styleId: String? = null,
    @SerializedName("content") val content: String? = null,
)
