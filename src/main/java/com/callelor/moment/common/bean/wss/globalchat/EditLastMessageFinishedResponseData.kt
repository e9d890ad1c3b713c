/*
 * Gson-mapped payload for a finished last-message edit. Every field is nullable and defaults to
 * null when the server omits it.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo

data class EditLastMessageFinishedResponseData(
    @SerializedName("replaced_request_id")
    val replacedRequestId: String? = null,
    @SerializedName("rollback_to_message_id")
    val rollbackToMessageId: String? = null,
    @SerializedName("current_images")
    val currentImages: List<ImageInfo>? = null
)
