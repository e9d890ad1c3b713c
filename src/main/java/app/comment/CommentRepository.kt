package app.comment

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.home.page.home.comment.api.CommentApi
import com.callelor.moment.home.page.home.comment.api.CommentApiLocator
import msg.CommentDto
import msg.CommentItem
import msg.CommentListResponse
import msg.CommentPage
import msg.ReportCommentRequest
import msg.UserDto

class CommentRepository(
    private val api: CommentApi = CommentApiLocator.getLazyInstance()
) {

    /**
     * The default page is offset 0 with 5 items and no cursor.
     */
    suspend fun fetchComments(
        itemType: Int,
        storyId: String,
        cursor: String? = null,
        offset: Int = 0,
        limit: Int = 5,
        authorId: String? = null
    ): BaseResponse = api.listComments(itemType, storyId, cursor, offset, limit, authorId)

    suspend fun reportComment(
        commentId: String,
        reason: String,
        contactInfo: String? = null
    ): BaseResponse = api.reportComment(
        ReportCommentRequest(
            commentId = commentId,
            reason = reason,
            contactInfo = contactInfo
        )
    )

    companion object {
        fun toCommentPage(resp: BaseResponse): CommentPage {
            // Null data yields an empty page. Non-null data of another type makes this cast throw.
            val data = resp.data as CommentListResponse? ?: CommentListResponse.EMPTY
            // Invalid comments are dropped, so the number of comments can be less than total.
            val commentList = data.comments.orEmpty().mapNotNull { it.sanitizeComment() }
            return CommentPage(
                total = data.total,
                comments = commentList,
                hasNext = data.hasNext,
                nextCursor = data.nextCursor
            )
        }

        // Drops comments without an id or a valid author, and blank content items
        private fun CommentDto?.sanitizeComment(): CommentDto? {
            this ?: return null
            // A blank id drops the comment together with all of its replies.
            val safeId = commentId?.takeIf { it.isNotBlank() } ?: return null
            val safeUser = user.sanitizeAuthor() ?: return null
            // Replies are checked recursively, and an invalid reply is dropped on its own.
            val safeReplies = replies.orEmpty().mapNotNull { it.sanitizeComment() }
            // Null or empty content becomes an empty list. Items with blank text are dropped, and
            // a missing type defaults to "text".
            val safeContent = content
                ?.takeIf { it.isNotEmpty() }
                ?.mapNotNull { item ->
                    val text = item?.text?.takeIf { t -> t.isNotBlank() } ?: return@mapNotNull null
                    CommentItem(
                        type = item.type ?: "text",
                        text = text,
                        copyStoryInfo = item.copyStoryInfo
                    )
                } ?: emptyList()

            return copy(
                commentId = safeId,
                content = safeContent,
                user = safeUser,
                replyToUser = replyToUser.sanitizeAuthor(),
                replies = safeReplies,
                isLocal = false
            )
        }

        private fun UserDto?.sanitizeAuthor(): UserDto? {
            this ?: return null
            val safeUserId = userId?.takeIf { it.isNotBlank() } ?: return null
            // Null nickname and avatar become empty strings, so neither is null afterwards.
            return copy(
                userId = safeUserId,
                nickname = nickname ?: "",
                avatar = avatar ?: ""
            )
        }
    }
}
