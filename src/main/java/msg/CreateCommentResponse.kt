/*
 * Response to posting a comment, mapped from JSON by Gson.
 */
package msg

import com.google.gson.annotations.SerializedName

/**
 * comment is nullable, and local_comment_id uses the same key as in CreateCommentRequest.
 */
data class CreateCommentResponse(
    @SerializedName("comment") val comment: CommentDto?,
    @SerializedName("local_comment_id") val localCommentId: String? = null
)
