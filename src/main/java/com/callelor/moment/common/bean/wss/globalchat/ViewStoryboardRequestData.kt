package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

/**
 * Client -> Server: 查看分镜请求数据
 */
data class ViewStoryboardRequestData(
    @SerializedName("target_message_id") val targetMessageId: String,
    @SerializedName("text") val text: String?,
)
