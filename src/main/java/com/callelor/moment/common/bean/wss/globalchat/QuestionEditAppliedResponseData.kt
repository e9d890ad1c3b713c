/*
 * Carries the data of a question-edit-applied message, which Gson reads from snake_case keys, and
 * each field stays null when its key is absent.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.user.ImageInfo

/**
 * A single replacedRequestId and a replacedRequestIds list are read from separate keys,
 * independently of each other.
 */
data class QuestionEditAppliedResponseData(
    @SerializedName("slot_index")
    val slotIndex: Int? = null,
    @SerializedName("new_request_id")
    val newRequestId: String? = null,
    @SerializedName("replaced_request_id")
    val replacedRequestId: String? = null,
    @SerializedName("replaced_request_ids")
    val replacedRequestIds: List<String>? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("base_images")
    val baseImages: List<ImageInfo>? = null
)
