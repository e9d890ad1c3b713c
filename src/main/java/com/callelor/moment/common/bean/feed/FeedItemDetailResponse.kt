/*
 * Gson-mapped response for a single feed item, with a nullable item, a request id and an is_rec
 * flag.
 */
package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName

data class FeedItemDetailResponse(
    @SerializedName("item") val item: FeedItem? = null,

    @SerializedName("req_id") val reqId: String? = null,

    @SerializedName("is_rec") val isRec: Boolean? = null,
)
