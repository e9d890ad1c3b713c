package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.ReferImage

/**
 * 分镜单页内容
 */
data class StoryboardPageData(
    @SerializedName("storyboard_id") val storyboardId: String,
    @SerializedName("page_id") val pageId: String,
    @SerializedName("page_index") val pageIndex: Int,
    @SerializedName("content") val content: String,
    @SerializedName("refer_images") val referImages: List<ReferImage>? = null,
)
