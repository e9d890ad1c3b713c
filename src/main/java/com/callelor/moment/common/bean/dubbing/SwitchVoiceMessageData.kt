package com.callelor.moment.common.bean.dubbing

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * 切换音色消息 data
 */
@Keep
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
