/*
 * Payload of QuateVikGenCompleteResponse: a style_id and its current_images list, either of which
 * may be null.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo

data class QuateVikGenCompleteData(
    @SerializedName("style_id") val styleId: String? = null,
    @SerializedName("current_images") val currentImages: List<ImageInfo>? = null,
)
