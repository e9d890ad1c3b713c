/*
 * Request body reporting a reaction on a project; action_type defaults to "image", so callers may
 * omit it.
 */
package zendario.data

import com.google.gson.annotations.SerializedName

/**
 * Dislike reasons come as one single-choice type or a multi-select list; with Gson defaults, null
 * fields are left out of the JSON.
 */
data class StoryReactionRequest(
    @SerializedName("project_id") val projectId: String,
    @SerializedName("message_id") val messageId: String? = null,
    @SerializedName("action") val action: Int,
    @SerializedName("action_type") val actionType: String = "image",
    @SerializedName("image_name") val imageName: String? = null,
    @SerializedName("dislike_reason_type") val dislikeReasonType: String? = null, // 单选类型
    @SerializedName("dislike_reason") val dislikeReason: String? = null,
    @SerializedName("dislike_reason_types") val dislikeReasonTypes: List<String>? = null, // 多选列表
    @SerializedName("version") val version: Int? = null
)
