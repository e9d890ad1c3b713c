/*
 * Handles gestures on the author info area by installing a tap detector whose long press opens
 * either the comment flow or author info, and whose single tap does nothing. The long-press lambda
 * is built once per invocation from the constructor values, while the login check runs each time a
 * long press fires.
 */
package app.comment.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.callelor.moment.home.page.home.comment.data.AuthorInfo
import app.account.AccountHelper

/**
 * 处理作者信息区域的手势。
 * 长按时未登录则回调 [onCommentClick]，已登录则回调 [onAuthorInfoClick] 并上报；单击不做处理。
 */
internal class CommentTapHandler(
    private val onCommentClick: (String) -> Unit,
    private val onAuthorInfoClick: (AuthorInfo) -> Unit,
    private val authorInfo: AuthorInfo,
    private val pageId: String,
    private val pageName: String,
    private val pageTag: String,
    private val source: String
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // detectTapGestures keeps suspending and handles gestures until the pointer input scope is
        // cancelled.
        detectTapGestures(
            onLongPress = handleAuthorMenuTap(
                onCommentClick,
                onAuthorInfoClick,
                authorInfo,
                pageId,
                pageName,
                pageTag,
                source
            ),
            onTap = ignoreTap()
        )
    }

    companion object {
        /**
         * The returned lambda ignores the press Offset and uses only the captured values.
         */
        private fun handleAuthorMenuTap(
            onCommentClick: (String) -> Unit,
            onAuthorInfoClick: (AuthorInfo) -> Unit,
            authorInfo: AuthorInfo,
            pageId: String,
            pageName: String,
            pageTag: String,
            source: String
        ): (Offset) -> Unit {
            return {
                // Logged-out users get the "comment" callback, and nothing is tracked for them.
                if (!AccountHelper.isLoggedIn()) {
                    onCommentClick("comment")
                } else {
                    onAuthorInfoClick(authorInfo)
                    // Tracking runs only on the logged-in path, after the author info callback.
                    trackAuthorActionMenu(pageId, pageName, pageTag, source, "click_project_info")
                }
            }
        }

        private fun ignoreTap(): (Offset) -> Unit {
            return {}
        }
    }
}
