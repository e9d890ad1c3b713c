package com.callelor.moment.common.bean.dubbing

import annotation.JsonModel
import com.google.gson.annotations.SerializedName

/**
 * 删除克隆音色请求体
 */
@JsonModel
data class DeleteCloneVoiceRequest(
    @SerializedName("id")
    val id: String,
    @SerializedName("project_id")
    val projectId: String
)
