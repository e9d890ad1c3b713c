/*
 * Suspending block that scrolls a chat list to its newest message. It does nothing while the
 * pending count is zero or the list is empty. Otherwise it picks the target index and passes a
 * scroll-to-bottom action to scrollWithResponseAnchorLock, together with the anchor, lock, offset
 * and scrolling states.
 */
package app.globalchat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

private class ScrollToLatestMessage(
    private val messages: List<GlobalChatMessage>,
    private val reverseLayout: Boolean,
    private val pendingCountState: MutableIntState,
    private val listState: LazyListState,
    private val anchorState: State<ResponseScrollAnchor?>,
    private val isAtBottomState: State<Boolean>,
    private val hasNewMessagesState: State<Boolean>,
    private val anchorKeyState: MutableState<String?>,
    private val anchorResultState: MutableState<String?>,
    private val anchorLockState: MutableState<Boolean>,
    private val scrollingState: State<Boolean>,
    private val anchorOffsetState: MutableState<Int>
) : suspend CoroutineScope.() -> Unit {
    /**
     * E.g. with five messages the target is index 5 in a reverse layout and 4 otherwise.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        if (pendingCountState.readPendingCount() == 0) return
        // The empty check keeps lastIndex from being -1 as a target.
        if (messages.isEmpty()) return
        // Reverse layouts scroll one past the last message index.
        val targetIndex = if (reverseLayout) messages.size else messages.lastIndex
        scrollWithResponseAnchorLock(
            anchorState = anchorState,
            isAtBottomState = isAtBottomState,
            hasNewMessagesState = hasNewMessagesState,
            anchorKeyState = anchorKeyState,
            anchorResultState = anchorResultState,
            anchorLockState = anchorLockState,
            scrollingState = scrollingState,
            listState = listState,
            anchorOffsetState = anchorOffsetState,
            scroll = ScrollToBottomAction(listState, targetIndex, 0)
        )
    }
}
