package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

/**
 * 图片数量查询响应数据
 *
 * @property imageCount 图片数量
 */
data class ImageCountResponseData(
    @SerializedName("image_count") val imageCount: Int
)
