package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

/**
 * Inner data payload for [ConcurrentCreationLimitResponse].
 *
 * Contains a message explaining the limit.
 */
data class ConcurrentCreationLimitData(
    @SerializedName("content")
    val content: String? = null
)
