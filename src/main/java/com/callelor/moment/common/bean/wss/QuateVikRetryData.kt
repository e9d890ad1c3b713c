/*
 * Request payload for code 511: the style id and a retry type string.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class QuateVikRetryData(
    @SerializedName("style_id") val styleId: String,
    @SerializedName("retry_type") val retryType: String
)
