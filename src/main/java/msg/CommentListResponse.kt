/*
 * Gson-mapped response for one page of comments, with a total, a next-page cursor and author
 * details under project_input.
 */
package msg

import com.google.gson.annotations.SerializedName
import com.callelor.moment.home.page.home.comment.data.AuthorInfo

data class CommentListResponse(
    @SerializedName("project_input") val authorInput: AuthorInfo? = null,
    @SerializedName("total") val total: Long = 0,
    @SerializedName("comments") val comments: List<CommentDto>? = null,
    @SerializedName("has_next") val hasNext: Boolean = false,
    @SerializedName("next_cursor") val nextCursor: Int = 0
) {
    companion object {
        /**
         * Exposed as a static field to Java callers, with a non-null empty comment list and no
         * next page.
         */
        @JvmField
        val EMPTY = CommentListResponse(null, 0, emptyList(), false, 0)
    }
}
