/*
 * Request payload sent with code 513, identifying the style by a required id.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class QuateVikRegenerateCoverData(
    @SerializedName("style_id") val styleId: String
)
