/*
 * Scrolls the list to one item at a pixel offset, then clears the pending reply id and index.
 */
package app.comment.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

class ScrollToReplyEffect(
    private val listState: LazyListState,
    private val itemIndex: Int,
    private val itemOffset: Int,
    private val replyIdState: MutableState<String?>,
    private val indexState: MutableState<Int?>,
) {
    suspend fun scroll() {
        listState.scrollToItem(itemIndex, itemOffset)
        // The target is cleared only after scrollToItem returns, so if the scroll is cancelled the
        // states stay set and a later matching call can try again.
        replyIdState.value = null
        indexState.value = null
    }
}
