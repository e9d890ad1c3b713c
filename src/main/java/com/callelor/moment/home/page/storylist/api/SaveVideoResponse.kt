/*
 * Server reply to a save-video request. isCompleted is true only for the exact, case-sensitive
 * status "completed".
 */
package com.callelor.moment.home.page.storylist.api

import com.google.gson.annotations.SerializedName

/**
 * 保存视频响应
 */
data class SaveVideoResponse(
    @SerializedName("status") val status: String,
    @SerializedName("video_url") val videoUrl: String,
) {
    val isCompleted: Boolean
        get() = status == "completed"
}
