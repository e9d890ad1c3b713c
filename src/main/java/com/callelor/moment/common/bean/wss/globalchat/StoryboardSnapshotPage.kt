package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName

/**
 * 分镜快照页（单页）
 */
data class StoryboardSnapshotPage(
    @SerializedName("page_id") val pageId: String,
    @SerializedName("text") val text: String,
)
