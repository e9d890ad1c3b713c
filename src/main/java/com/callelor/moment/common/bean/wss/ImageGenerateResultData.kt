/*
 * Gson payload listing the current images, which is null when the key is absent.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo

data class ImageGenerateResultData(
    @SerializedName("current_images") val currentImages: List<ImageInfo>? = null,
)
