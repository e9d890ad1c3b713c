/*
 * Events carrying a comment item or author info: copy story, author input, or comment.
 */
package moment.comment

import com.callelor.moment.home.page.home.comment.data.AuthorInfo

sealed class CommentEvent {
    data class CopyStory(val item: CommentItem) : CommentEvent()
    data class AuthorInput(val info: AuthorInfo) : CommentEvent()
    data class Comment(val item: CommentItem) : CommentEvent()
}
