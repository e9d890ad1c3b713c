/*
 * Request body carrying a comment id and a like Boolean.
 */
package msg

import com.google.gson.annotations.SerializedName

/**
 * like has no default, so each caller must pass it.
 */
data class LikeCommentRequest(
    @SerializedName("comment_id") val commentId: String? = null,
    @SerializedName("like") val like: Boolean
)
