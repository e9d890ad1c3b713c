/*
 * Payload holding only the style id, which is null when the JSON omits it.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class QuateVikQueueCanceledData(
    @SerializedName("style_id") val styleId: String? = null
)
