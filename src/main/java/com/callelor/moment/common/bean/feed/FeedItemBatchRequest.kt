/*
 * Gson-mapped request body that wraps a list of item_type and item_id pairs.
 */
package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName

data class FeedItemBatchRequest(
    @SerializedName("items") val items: List<FeedItemBatchRequestItem>,
)
