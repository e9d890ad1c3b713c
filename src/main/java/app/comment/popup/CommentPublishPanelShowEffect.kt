/*
 * Reports the "comment_publish_panel_show" analytics event at most once for as long as the
 * caller's panelShownState stays true. show() returns early unless the input is focused and
 * enabled. It then builds the event from the comment target and page details, sends it, and sets
 * the flag. Setting panelShownState back to false lets the next call report again.
 */
package app.comment.popup

import analytics.AppLogEventBuilder
import androidx.compose.runtime.MutableState
import moment.comment.CommentInputState
import moment.comment.CommentKind

class CommentPublishPanelShowEffect (
    val enabled: Boolean,
    val target: CommentInputState,
    val groupId: String,
    val authorId: String?,
    val currentPage: String,
    val isFocused: MutableState<Boolean>,
    val panelShownState: MutableState<Boolean>,
    val reqId : String?) {
    fun show() {
        if (!isFocused.value || !enabled) return
        // The panel-show event is reported only once
        var alreadyShown = panelShownState.value
        if (alreadyShown) return
        // Every mode other than PRIMARY, REPLY included, is reported as "second_level".
        val commentType = if (target.mode == CommentKind.PRIMARY) "first_level" else "second_level"
        val event =
            AppLogEventBuilder.create("comment_publish_panel_show")
                .also { builder ->
                    builder.putString("group_id", groupId)
                    // A null author is sent as an empty string, whereas a null or blank req_id
                    // leaves that key out.
                    builder.putString("author_id", authorId ?: "")
                    builder.putString("current_page", currentPage)
                    reqId?.takeIf { it.isNotBlank() }?.let { builder.putString("req_id", it) }
                    builder.putString("comment_type", commentType)
                    if (target.mode == CommentKind.REPLY) {
                        // parent_comment_id is added only for REPLY targets, and only when rootId
                        // is non-blank.
                        target.rootId?.takeIf { it.isNotBlank() }?.let { builder.putString("parent_comment_id", it) }
                    }
                    builder.putString("comment_publish_entrance", target.entrance.value)
                }
        event.send()
        // The flag is set only after send() returns, so a send that throws leaves it false.
        alreadyShown = true
        panelShownState.value = alreadyShown
    }
}
