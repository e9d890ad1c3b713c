package com.callelor.moment.common.bean.dubbing

import annotation.JsonModel
import com.google.gson.annotations.SerializedName

/**
 * 重命名克隆音色请求体
 */
@JsonModel
data class RenameCloneVoiceRequest(
    @SerializedName("id")
    val voiceId: String,
    @SerializedName("title")
    val title: String
)
