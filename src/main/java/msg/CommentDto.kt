/*
 * Gson-mapped comment record in which JSON keys are bound by SerializedName, content is a list of
 * CommentItem parts, and nested replies reuse this same type.
 */
package msg

import com.google.gson.annotations.SerializedName

/**
 * Because several parameters have no default, Gson cannot use a no-argument constructor, so
 * missing keys give null, 0 or false rather than the listed defaults. isPending is transient and
 * Gson skips it by default, so it is never read from or written to JSON.
 */
data class CommentDto(
    @SerializedName("comment_id") val commentId: String? = null,
    @SerializedName("story_id") val storyId: String? = null,
    @SerializedName("root_id") val rootId: String? = null,
    @SerializedName("parent_id") val parentId: String? = null,
    @SerializedName("content") val content: List<CommentItem>? = null,
    @SerializedName("like_count") val likeCount: Int,
    @SerializedName("reply_count") val replyCount: Int,
    @SerializedName("is_liked") val isLiked: Boolean,
    @SerializedName("is_author") val isAuthor: Boolean,
    @SerializedName("is_self") val isSelf: Boolean,
    @SerializedName("status") val status: String? = null,
    @SerializedName("user") val user: CommentUser? = null,
    @SerializedName("reply_to_user") val replyToUser: CommentUser? = null,
    @SerializedName("created_at") val createdAt: Long,
    @SerializedName("replies") val replies: List<CommentDto>? = null,
    @SerializedName("local_comment_id") val localCommentId: String? = null,
    @Transient val isPending: Boolean = false
)
