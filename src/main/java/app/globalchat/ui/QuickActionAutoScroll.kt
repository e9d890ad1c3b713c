/*
 * Decides whether a quick-action response moves the list to its last message. run() needs a
 * positive readInitialAutoScrollDone value and a non-empty list. It then reads the last-seen id,
 * the at-bottom flag and the threshold flag, and lets resolveQuickActionAutoScrollMessageId pick
 * an id. The picked id is stored as last seen and two holders are cleared before the scroll
 * starts.
 */
package app.globalchat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos

/**
 * Scrolls to the last message for a quick-action response, waiting one frame
 * after the response has been recorded as seen.
 */

internal class QuickActionAutoScroll(
    private val stickToBottom: LazyListState,
    private val initialAutoScrollDone: MutableIntState,
    private val systemBarsInsets: MutableState<String?>,
    private val isSnackbarVisible: MutableState<Boolean>,
    private val isBottomSheetVisible: MutableState<Boolean>,
    private val isScrollWithLastKey: MutableState<String?>,
    private val quickActionRequestId: MutableState<String?>,
    private val requestId: String?,
    private val messages: List<SearchResultItem>,
    private val isAutoScrollAllowed: Boolean
) {
    suspend fun run() {
        if (readInitialAutoScrollDone(initialAutoScrollDone) <= 0) return
        if (messages.isEmpty()) return
        val lastSeen = readLastSeenQuickActionRequestId(systemBarsInsets)
        val atBottom = readAtBottom(isSnackbarVisible)
        val hasFired = readHasFiredQuickActionThreshold(isBottomSheetVisible)
        // A null result ends the run before any state is written.
        val idToScroll = resolveQuickActionAutoScrollMessageId(
            quickActionRequestId = requestId,
            isAutoScrollAllowed = isAutoScrollAllowed,
            lastSeenQuickActionRequestId = lastSeen,
            isAtBottom = atBottom,
            hasFiredQuickActionThreshold = hasFired
        ) ?: return

        writeLastSeenQuickActionRequestId(systemBarsInsets, idToScroll)
        writeResponseBarsHaveBeenSeen(isScrollWithLastKey, null)
        writeStateValue(quickActionRequestId, null)

        // The empty callback suspends until the next frame, so the scroll begins only after a
        // frame has passed following the writes above.
        withFrameNanos { }

        val lastIndex = messages.lastIndex
        stickToBottom.animateScrollToBottom(lastIndex)
    }
}
