/*
 * Gson-mapped body of an edit-last-message request. The text and replaced request id are required.
 * Images and tracking info are optional and default to null.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.TrackInfo

/**
 * inputType keeps its "text" default, because EditLastMessageRequest never passes it.
 */
data class EditLastMessageRequestData(
    @SerializedName("text")
    val text: String,
    @SerializedName("input_type")
    val inputType: String = "text",
    @SerializedName("base_images")
    val baseImages: List<ImageInfo>? = null,
    @SerializedName("conversation_images")
    val conversationImages: List<ConversationImage>? = null,
    @SerializedName("replaced_request_id")
    val replacedRequestId: String,
    @SerializedName("track_info")
    val trackInfo: TrackInfo? = null
)
