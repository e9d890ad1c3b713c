/*
 * Current image list after a single image operation finishes, null if absent.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo

data class SingleImageOperateFinishedData(
    @SerializedName("current_images") val currentImages: List<ImageInfo>? = null
)
