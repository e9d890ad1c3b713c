/*
 * Brings the chat list to its end once a readInitialAutoScrollDone check on savedResponseIndex is
 * positive, with one of three scroll paths. When readAtBottom on fetchChat is true, it either
 * clears onShowLoadMore and iconHeight and jumps, or passes an animating ScrollToBottomAction to
 * scrollWithResponseAnchorLock along with the anchor and content states. Otherwise it stores any
 * suppression anchor, jumps, and marks fetchChat through writeAtBottom. Both jump paths write true
 * to savedTargetIndex through writeIsSnackbarVisible.
 */
package app.globalchat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class AutoScrollEffect(
    private val keepLatestAnswer: Boolean,
    private val messages: List<SearchResultItem>,
    private val cacheState: State<ContentState>,
    private val abbreviationsState: State<List<SearchResultItem>>,
    private val listState: LazyListState,
    private val viewportHeight: Boolean,
    private val savedResponseIndex: MutableIntState,
    private val fetchChat: MutableState<Boolean>,
    private val clearedLongTextKeys: MutableState<String?>,
    private val savedTargetIndex: MutableState<Boolean>,
    private val onShowLoadMore: MutableState<String?>,
    private val iconHeight: MutableState<String?>,
    private val isMarkdownEnabled: State<Boolean>,
    private val isBottomBarVisible: State<Boolean>
) {
    suspend fun run() {
        if (readInitialAutoScrollDone(savedResponseIndex) <= 0) return
        // With keepLatestAnswer the target is one past the last index (5 messages give 5, an empty
        // list gives 0); otherwise it is lastIndex (5 messages give 4), and an empty list ends the
        // run.
        val targetIndex = if (keepLatestAnswer) messages.size else {
            if (messages.isEmpty()) return
            messages.lastIndex
        }

        if (readAtBottom(fetchChat)) {
            if (viewportHeight) {
                writeResponseBarsHaveBeenSeen(onShowLoadMore, null)
                writeStateValue(iconHeight, null)
                listState.scrollToBottom(targetIndex)
                writeIsSnackbarVisible(savedTargetIndex, true)
            } else {
                // Variant 0 makes ScrollToBottomAction animate, unlike the jump used in the
                // viewportHeight branch above.
                scrollWithResponseAnchorLock(
                    isMarkdownEnabled,
                    isBottomBarVisible,
                    abbreviationsState,
                    clearedLongTextKeys,
                    onShowLoadMore,
                    iconHeight,
                    cacheState,
                    listState,
                    savedTargetIndex,
                    ScrollToBottomAction(listState, targetIndex, 0)
                )
            }
            return
        }

        val suppressionAnchor = resolveInitialResponseScrollSuppressionKey(
            isEndScroll = readAtBottom(fetchChat),
            responseState = cacheState.value,
            messages = abbreviationsState.value
        )
        suppressionAnchor?.let { writeCachedQueueAnchor(clearedLongTextKeys, it) }
        listState.scrollToBottom(targetIndex)
        writeIsSnackbarVisible(savedTargetIndex, true)
        if (messages.isNotEmpty()) writeAtBottom(fetchChat, true)
    }
}
