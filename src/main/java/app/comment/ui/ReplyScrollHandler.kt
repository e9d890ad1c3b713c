/*
 * Called with an item's index, reply id and offset. It scrolls the list only when both the id and
 * the index match the pending target held in the two states, and it launches the scroll on the
 * given scope.
 */
package app.comment.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ReplyScrollHandler(
    private val scope: CoroutineScope,
    private val replyIdState: MutableState<String?>,
    private val indexState: MutableState<Int?>,
    private val listState: LazyListState,
) : (Int, String, Int) -> Unit {
    override fun invoke(index: Int, replyId: String, offset: Int) {
        // Calls that do not match are ignored, and the pending target stays set until a matching
        // call's scroll clears it.
        if (replyId == replyIdState.value) {
            val activeIndex = indexState.value
            if (activeIndex != null && index == activeIndex) {
                scope.launch {
                    ScrollToReplyEffect(listState, index, offset, replyIdState, indexState).scroll()
                }
            }
        }
    }
}
