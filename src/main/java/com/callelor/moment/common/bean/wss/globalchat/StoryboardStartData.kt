package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

/**
 * 分镜流开始数据
 */
data class StoryboardStartData(
    @SerializedName("storyboard_id") val storyboardId: String
)
