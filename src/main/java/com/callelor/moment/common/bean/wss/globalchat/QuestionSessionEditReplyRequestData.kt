/*
 * Holds the body of a request that edits a reply: the new text, optional images and tracking, and
 * the id of the request it replaces.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.TrackInfo

/**
 * Only text and replacedRequestId must be given; the lists and trackInfo default to null.
 */
data class QuestionSessionEditReplyRequestData(
    @SerializedName("text")
    val text: String,
    @SerializedName("base_images")
    val baseImages: List<ImageInfo>? = null,
    @SerializedName("conversation_images")
    val conversationImages: List<ConversationImage>? = null,
    @SerializedName("replaced_request_id")
    val replacedRequestId: String,
    @SerializedName("track_info")
    val trackInfo: TrackInfo? = null,
)
