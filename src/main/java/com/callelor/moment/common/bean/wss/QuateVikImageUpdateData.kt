package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo

/**
 * Differs from QuateVikGenCompleteData only by added_images, and every field here may be null.
 */
data class QuateVikImageUpdateData(
    @SerializedName("style_id") val styleId: String? = null,
    @SerializedName("current_images") val currentImages: List<ImageInfo>? = null,
    @SerializedName("added_images") val addedImages: List<ImageInfo>? = null,
)
