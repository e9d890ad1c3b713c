package com.callelor.moment.common.bean.dubbing

import com.google.gson.annotations.SerializedName
import model.ModelMarker

/**
 * 切换音色消息 data
 */
@ModelMarker
data class SwitchVoiceMessageData(
    @SerializedName("project_type")
    val projectType: Int? = null,
    @SerializedName("local_project_id")
    val localProjectId: String? = null,
    @SerializedName("skip_reception")
    val skipReception: Boolean? = null,
    @SerializedName("copy_type")
    val copyType: Int? = null,
    /** 音色替换映射 */
    @SerializedName("voice_overrides")
    val voiceOverrides: Map<String, String>? = null,
)
