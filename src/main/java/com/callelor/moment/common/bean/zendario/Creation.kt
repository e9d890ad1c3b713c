package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.QueueInfo

/**
 * 创作任务信息
 * @property reception 是否受理
 * @property receptionMessage 未受理时的提示内容
 * @property position 排队位置
 * @property userInput 用户输入的内容
 */
data class Creation(
    @SerializedName("position")
    val position: Int = 0,
    @SerializedName("queue_info")
    val queueInfo: QueueInfo? = null,

    @SerializedName("reception")
    val reception: Boolean? = null,

    @SerializedName("reception_message")
    val receptionMessage: String? = null,

    @SerializedName("user_input")
    val userInput: String? = null,



    @SerializedName("estimated_time")
    val estimatedTime: Int = 0,
    // 降级结果内容
    @SerializedName("fallback_content")
    val fallbackContent: String? = null,

    // 是否启用降级
    @SerializedName("fallback_enable")
    val fallbackEnable: Boolean = false

)
