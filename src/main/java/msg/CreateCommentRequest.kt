/*
 * Request body for posting a comment, with Gson mapping each property to a snake_case JSON key.
 */
package msg

import com.google.gson.annotations.SerializedName

/**
 * Only itemType and itemId lack defaults, so the other fields stay null unless a caller sets them.
 */
data class CreateCommentRequest(
    @SerializedName("item_type") val itemType: Int,
    @SerializedName("item_id") val itemId: String,
    @SerializedName("content") val content: List<CommentItem>? = null,
    @SerializedName("root_id") val rootId: String? = null,
    @SerializedName("parent_id") val parentId: String? = null,
    @SerializedName("reply_to_user_id") val replyToUserId: String? = null,
    @SerializedName("local_comment_id") val localCommentId: String? = null
)
