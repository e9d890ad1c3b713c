/*
 * Animates the chat list to its end once per new response key. run() stops on a null key, an empty
 * list, a key equal to the one last stored in lastResponseTextPadding, or a non-positive
 * readInitialAutoScrollDone value. Otherwise it stores the key, clears three holders, writes true
 * to _messages, and then scrolls.
 */
package app.globalchat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class InitialResponseAutoScroll(
    private val stickToBottom: LazyListState,
    private val initialAutoScrollDone: MutableIntState,
    private val lastResponseTextPadding: MutableState<String?>,
    private val lastAnnouncedConnectionId: MutableState<String?>,
    private val reCaptchaTransactionId: MutableState<String?>,
    private val cachedQueueAnchorId: MutableState<String?>,
    private val _messages: MutableState<Boolean>,
    private val responseKey: String?,
    private val messages: List<SearchResultItem>,
    private val isEndScroll: Boolean
) {
    suspend fun run() {
        if (responseKey == null) return
        if (messages.isEmpty()) return
        if (responseKey == readLastResponseKey(lastResponseTextPadding)) return
        if (readInitialAutoScrollDone(initialAutoScrollDone) <= 0) return

        writeLastResponseKey(lastResponseTextPadding, responseKey)
        writeResponseBarsHaveBeenSeen(lastAnnouncedConnectionId, null)
        writeStateValue(reCaptchaTransactionId, null)
        writeCachedQueueAnchor(cachedQueueAnchorId, null)
        writeIsSnackbarVisible(_messages, true)

        // isEndScroll targets one past the last index (4 messages give 4) instead of lastIndex
        // (3).
        if (isEndScroll) {
            stickToBottom.animateScrollToBottom(messages.size)
        } else {
            stickToBottom.animateScrollToBottom(messages.lastIndex)
        }
    }
}
