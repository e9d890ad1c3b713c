/*
 * Gson-mapped feed page holding valid and invalid FeedItem lists, next_cursor and has_more fields,
 * a request id, an is_rec flag and an optional FeedExtra block.
 */
package com.callelor.moment.common.bean.feed

import com.google.gson.annotations.SerializedName

data class GetFeedResponse(
    @SerializedName("items") val items: List<FeedItem> = emptyList(),
    @SerializedName("invalid_items") val invalidItems: List<FeedItem> = emptyList(),
    @SerializedName("next_cursor") val nextCursor: String? = null,
    @SerializedName("has_more") val hasMore: Boolean = false,

    @SerializedName("req_id") val reqId: String? = null,

    @SerializedName("is_rec") val isRec: Boolean? = null,

    @SerializedName("extra") val extra: FeedExtra? = null,
)
