package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

/**
 * Payload for QuateVikCancelRequest; style_id is required and cannot be null.
 */
data class QuateVikCancelData(
    @SerializedName("style_id") val styleId: String,
)
