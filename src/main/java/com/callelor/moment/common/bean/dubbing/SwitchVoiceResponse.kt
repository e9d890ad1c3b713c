package com.callelor.moment.common.bean.dubbing

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.EditSuggestionResponse
import androidx.annotation.Keep

/**
 * 切换音色响应
 */
@Keep
data class SwitchVoiceResponse(
    @SerializedName("message")
    val message: EditSuggestionResponse? = null, // 返回 EditSuggestionResponse 格式
)
