/*
 * Queue status for one style: its place in the queue and the expected wait in minutes. Absent JSON
 * keys leave the defaults of null and 0.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

data class QuateVikInQueueData(
    @SerializedName("style_id") val styleId: String? = null,
    // 画风生成队列中的排队位置
    @SerializedName("art_style_queue_position") val position: Int = 0,
    // 预计排队时间，单位分钟
    @SerializedName("art_style_estimated_wait") val estimatedWaitMinutes: Int = 0
)
