package com.callelor.moment.common.bean.dubbing

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * 切换音色请求
 */
@Keep
data class SwitchVoiceRequest(
    @SerializedName("project_id")
    val projectId: String? = null, // 项目 ID
    /** 音色替换映射 */
    @SerializedName("voice_overrides")
    val voiceOverrides: Map<String, String>? = null,
)
