package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.ReferImage

/**
 * Client -> Server: 更新指定页的参考图数据
 */
data class UpdateStoryboardReferImagesRequestData(
    @SerializedName("storyboard_id") val storyboardId: String,
    @SerializedName("target_message_id") val targetMessageId: String,
    @SerializedName("refer_images") val referImages: List<ReferImage>,
)
