package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

/**
 * 排队数据更新。
 */
data class QueuePositionUpdateData(
    @SerializedName("queue_info")
    val queueInfo: QueueInfo? = null,           // 队列信息
)
