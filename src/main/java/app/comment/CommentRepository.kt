/*
 * Wraps CommentApi calls to list, post, like, delete and report comments, and returns each
 * BaseResponse unchanged. Top-level listing and reply listing both call listComments, with null
 * arguments turned into empty strings or zero. toCommentPage turns a list response into a
 * CommentPage. It passes every comment through a recursive sanitizer that drops entries lacking a
 * non-blank id or author user id, cleans their replies and content, and clears isPending. The
 * instance toCommentPage delegates to the companion, so callers can use either.
 */
package app.comment

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.home.page.home.comment.api.CommentApi
import com.callelor.moment.home.page.home.comment.api.CommentApiLocator
import msg.CommentDto
import msg.CommentItem
import msg.CommentListResponse
import msg.CommentPage
import msg.ReportCommentRequest
import msg.CommentUser
import msg.CreateCommentRequest
import msg.CreateCommentResponse
import msg.LikeCommentRequest
import msg.LikeCommentResponse
import com.callelor.moment.common.bean.base.EmptyBean

class CommentRepository(
    private val api: CommentApi = CommentApiLocator.getLazyInstance()
) {

    /**
     * Null cursor and authorId are sent as empty strings. getReplies uses the same listComments
     * call, but puts rootId in the slot this method fills with its cursor. It also puts its
     * numeric cursor, or 0, in the offset slot.
     */
    suspend fun fetchComments(
        itemType: Int,
        storyId: String,
        cursor: String? = null,
        offset: Int = 0,
        limit: Int = 5,
        authorId: String? = null
    ): BaseResponse<CommentListResponse> = api.listComments(itemType, storyId, cursor.orEmpty(), offset, limit, authorId.orEmpty())

    /**
     * One page of the replies under [rootId], from [cursor] (null starts at the beginning).
     */
    suspend fun getReplies(
        itemType: Int,
        itemId: String,
        rootId: String,
        cursor: Int?,
        limit: Int,
        targetCommentId: String? = null
    ): BaseResponse<CommentListResponse> =
        api.listComments(itemType, itemId, rootId, cursor ?: 0, limit, targetCommentId.orEmpty())

    suspend fun createComment(request: CreateCommentRequest): BaseResponse<CreateCommentResponse> =
        api.postComment(request)

    /**
     * Sends the wanted liked state for commentId inside a LikeCommentRequest.
     */
    suspend fun likeComment(commentId: String, isLiked: Boolean): BaseResponse<LikeCommentResponse> =
        api.likeComment(LikeCommentRequest(commentId, isLiked))

    suspend fun deleteComment(commentId: String): BaseResponse<EmptyBean> = api.deleteComment(commentId)

    fun toCommentPage(resp: BaseResponse<CommentListResponse>): CommentPage = Companion.toCommentPage(resp)

    /**
     * contactInfo is passed on as the request's email field, and stays null when it is absent.
     */
    suspend fun reportComment(
        commentId: String,
        reason: String,
        contactInfo: String? = null
    ): BaseResponse<EmptyBean> = api.reportComment(
        ReportCommentRequest(
            commentId = commentId,
            reason = reason,
            email = contactInfo
        )
    )

    companion object {
        fun toCommentPage(resp: BaseResponse<CommentListResponse>): CommentPage {
            // Null data yields an empty page.
            val data = resp.data ?: CommentListResponse.EMPTY
            // A null comment list gives an empty page. Invalid entries are dropped, but total is
            // copied as sent, so comments.size can be smaller than total.
            val commentList = data.comments.orEmpty().mapNotNull { it.sanitizeComment() }
            return CommentPage(
                total = data.total,
                comments = commentList,
                hasNext = data.hasNext,
                nextCursor = data.nextCursor
            )
        }

        // Public entry point: a null or invalid comment returns null instead of throwing.
        fun sanitizeComment(comment: CommentDto?): CommentDto? = comment.sanitizeComment()

        // Drops comments without an id or a valid author, and blank content items
        @JvmName("sanitizeCommentReceiver")
        private fun CommentDto?.sanitizeComment(): CommentDto? {
            this ?: return null
            // A blank id such as "  " rejects the whole comment, together with its replies.
            val safeId = commentId?.takeIf { it.isNotBlank() } ?: return null
            val safeUser = user.sanitizeAuthor() ?: return null
            // An invalid reply is removed on its own and does not drop its parent.
            val safeReplies = replies.orEmpty().mapNotNull { it.sanitizeComment() }
            // Null or empty content becomes an empty list, and null items or items with blank text
            // are removed. For example, [null, text " ", type null with text "hi"] becomes one
            // item with type "text" and text "hi".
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

            // replyToUser is cleaned but not required: an invalid one becomes null and the comment
            // is kept. isPending is always false on the result.
            return copy(
                commentId = safeId,
                content = safeContent,
                user = safeUser,
                replyToUser = replyToUser.sanitizeAuthor(),
                replies = safeReplies,
                isPending = false
            )
        }

        private fun CommentUser?.sanitizeAuthor(): CommentUser? {
            this ?: return null
            // Authors need a non-blank userId. A null nickname or avatar is replaced by an empty
            // string.
            val safeUserId = userId?.takeIf { it.isNotBlank() } ?: return null
            return copy(
                userId = safeUserId,
                nickname = nickname ?: "",
                avatar = avatar ?: ""
            )
        }
    }
}
