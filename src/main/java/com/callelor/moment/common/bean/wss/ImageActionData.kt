package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

/**
 * 图片操作请求数据
 *
 * @property currentImageName 当前选中图片名称
 */
data class ImageActionData(
    @SerializedName("current_image_name") val currentImageName: String? = null
)
