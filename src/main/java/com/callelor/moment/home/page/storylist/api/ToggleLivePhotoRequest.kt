package com.callelor.moment.home.page.storylist.api

import com.google.gson.annotations.SerializedName

/**
 * 开启/关闭 Live Photo 请求
 */
data class ToggleLivePhotoRequest(
    @SerializedName("story_id") val storyId: String,
    @JvmField val enable: Boolean,
)
