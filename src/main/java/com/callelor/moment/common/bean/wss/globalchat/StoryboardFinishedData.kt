package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.ReferImage

/**
 * 分镜完成事件 data。
 */
data class StoryboardFinishedData(
    @SerializedName("storyboard_id")
    val storyboardId: String,
    @SerializedName("total_page")
    val totalPage: Int,
    @SerializedName("version")
    val version: Long,
    @SerializedName("storyboard_list")
    val storyboardList: List<StoryboardSnapshotPage>? = null,
    /** 参考图 */
    @SerializedName("refer_images")
    val referImages: List<ReferImage>? = null,
)
