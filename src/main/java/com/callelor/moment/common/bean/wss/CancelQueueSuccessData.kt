package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

/**
 * Inner data payload for [CancelQueueSuccessResponse].
 *
 * Example: `{ "queue_info": {} }`
 */
data class CancelQueueSuccessData(
    @SerializedName("queue_info")
    val queueInfo: QueueInfo? = null
)
