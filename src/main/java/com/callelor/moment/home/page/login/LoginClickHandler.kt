package com.callelor.moment.home.page.login

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import app.globalchat.ui.FullScreenImagePreviewState
import chatui.setFullScreenImagePreview
import chatui.setTypingMessageIds
import chatui.typingMessageIds
import com.callelor.moment.home.page.home.comment.data.AuthorInfo
import app.comment.CommentActionTarget
import commentui.setCommentActionTarget
import commentui.setCommentAuthorInfo
import globalchat.updateBackgroundColor

/**
 * Dispatches a single argument into a state update selected by [variant].
 *
 * variant=0 → bindTitleView(state, null)
 * variant=1 → bindSubtitleView(state, null)
 * variant=2 → bindButtonView(state, null)
 * variant=3 → bindCheckBoxView(state, null)
 * variant=4 → bindLinkView(state, null)
 * variant=5 → updateBackgroundColor(state, color)
 * variant=6 → updateBackgroundColor(state, color)
 * variant=7 → setTypingMessageIds(state, typingMessageIds(state) + id)
 * variant=8..11 → setFullScreenImagePreview(state, preview)
 * variant=12 → setCommentAuthorInfo(state, info)
 * otherwise → setCommentActionTarget(state, target)
 */
class LoginClickHandler(
    val state: MutableState<Any?>,
    val variant: Int,
) : (Any?) -> Unit {
    /**
     * For variants 0 to 4, arg is ignored and null is passed as the view.
     */
    override fun invoke(arg: Any?) {
        when (variant) {
            0 -> bindTitleView(state, null)
            1 -> bindSubtitleView(state, null)
            2 -> bindButtonView(state, null)
            3 -> bindCheckBoxView(state, null)
            4 -> bindLinkView(state, null)
            // A null or mistyped arg makes these casts throw. Only variant 12 accepts a null arg.
            5 -> updateBackgroundColor(state, (arg as Color).value)
            6 -> updateBackgroundColor(state, (arg as Color).value)
            // Reads the current ids and writes back a new collection with this id appended.
            7 -> setTypingMessageIds(state, typingMessageIds(state) + (arg as String))
            8 -> setFullScreenImagePreview(state, arg as FullScreenImagePreviewState)
            9 -> setFullScreenImagePreview(state, arg as FullScreenImagePreviewState)
            10 -> setFullScreenImagePreview(state, arg as FullScreenImagePreviewState)
            11 -> setFullScreenImagePreview(state, arg as FullScreenImagePreviewState)
            // This is a nullable cast, so a null author info is stored as is.
            12 -> setCommentAuthorInfo(state, arg as AuthorInfo?)
            else -> setCommentActionTarget(state, arg as CommentActionTarget)
        }
    }
}
