/*
 * Request to publish a story's images under a project id; visibleType is sent as 1 unless the
 * caller passes another value.
 */
package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo

data class StoryPublishRequest(
    @SerializedName("project_id")
    val projectId: String,
    @SerializedName("images")
    val images: List<ImageInfo>,
    @SerializedName("visible_type")
    val visibleType: Int = 1  // 可见类型
)
