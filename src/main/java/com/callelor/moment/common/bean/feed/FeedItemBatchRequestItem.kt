package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName

/**
 * One (item_type, item_id) pair of a [FeedItemBatchRequest].
 */
data class FeedItemBatchRequestItem(
    @SerializedName("item_type") val itemType: Int,
    @SerializedName("item_id") val itemId: String,
)
