package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo
import androidx.annotation.Keep

/**
 * 图片生成状态数据
 *
 * @property title 提示标题
 * @property content 提示内容
 * @property currentImages 当前图片信息列表
 */
@Keep
data class ImageGenStatusData(
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("current_images") val currentImages: List<ImageInfo>? = null
)
