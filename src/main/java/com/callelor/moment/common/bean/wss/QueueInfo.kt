/*
 * Carries queue state from a websocket queue update, mapped by Gson through the snake_case keys.
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. Keys
 * missing from the JSON then keep zero counts, false flags, null strings and a creationType of
 * "story".
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

/**
 * queueType is matched against the QueueType constants by the queue-status extension functions.
 */
data class QueueInfo(
    @SerializedName("position")
    val position: Int = 0,                      // 队列位置
    @SerializedName("total")
    val total: Int = 0,                         // 队列总人数
    @SerializedName("estimated_time")
    val estimatedTime: Int = 0,                 // 预计等待时间
    @SerializedName("fallback_content")
    val fallbackContent: String? = null, // 排队时的兜底文本
    @SerializedName("fallback_enable")
    val fallbackEnable: Boolean = false,        // 是否展示 fallbackContent
    @SerializedName("disable_cancel")
    val disableCancel: Boolean = false,         // 是否屏蔽取消选项
    @SerializedName("queue_type")
    val queueType: String? = null,              // 队列类型（personal_generation、burst_generation）
    @SerializedName("creation_type")
    val creationType: String? = "story", // 创建类型（默认 story）
)
