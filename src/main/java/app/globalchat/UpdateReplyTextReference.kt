/*
 * A function object that passes each new string to updateReplyText, together with the reply text,
 * callback and state it captured.
 */
package app.globalchat

import androidx.compose.runtime.MutableState

internal class UpdateReplyTextReference(
    private val replyText: String,
    private val onReplyTextChange: (String) -> Unit,
    private val replyTextState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(p0: String) {
        updateReplyText(replyText, onReplyTextChange, replyTextState, p0)
    }
}
