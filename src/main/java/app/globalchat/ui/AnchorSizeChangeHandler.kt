/*
 * Handles size reports for one chat message item by swapping the stored height for the new one and
 * taking the difference. A growing last item in a reverse layout turns the anchor lock on and
 * launches a scroll by the growth, but only with new messages flagged, no anchor key, the current
 * user as sender or the lock already on, and nothing loading.
 */
package app.globalchat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.IntSize
import app.zendario.form.QuestionCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class AnchorSizeChangeHandler(
    private val reverseLayout: Boolean,
    private val messageIndex: Int,
    private val messages: List<GlobalChatMessage>,
    private val currentUser: QuestionCard,
    private val isLoadingState: State<Boolean>,
    private val scope: CoroutineScope,
    private val lastHeightState: MutableIntState,
    private val hasNewMessagesState: MutableState<Boolean>,
    private val anchorKeyState: MutableState<String?>,
    private val senderIdState: MutableState<String?>,
    private val anchorLockState: MutableState<Boolean>,
    private val listState: LazyListState
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        // The old value is read before the new height is stored, so delta compares against the
        // previous report.
        val oldHeight = lastHeightState.readLastHeight()
        lastHeightState.writeLastHeight(size.height)
        // E.g. 120 then 180 gives 60; a stored 0 blocks locking.
        val delta = size.height - oldHeight
        val lastIndex = messages.lastIndex
        // Only a growing last item keeps the response anchor in place.
        val shouldLockAnchor = oldHeight > 0 &&
            delta > 0 &&
            reverseLayout &&
            messageIndex == lastIndex &&
            hasNewMessagesState.readHasNewMessages() &&
            anchorKeyState.readAnchorKey() == null &&
            (senderIdState.readSenderId() == currentUser.id || anchorLockState.readAnchorLocked()) &&
            !isLoadingState.value
        if (shouldLockAnchor) {
            anchorLockState.writeAnchorLocked(true)
            scope.launch {
                listState.scrollByAmount(delta)
            }
        }
    }
}
