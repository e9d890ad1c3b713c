package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.ReferImage

/**
 * Server -> Client: 分镜单页引用图片刷新完成
 */
data class StoryboardReferImagesUpdatedData(
    @SerializedName("storyboard_id") val storyboardId: String,
    @SerializedName("target_message_id") val targetMessageId: String,
    @SerializedName("refer_images") val referImages: List<ReferImage>? = null,
)
