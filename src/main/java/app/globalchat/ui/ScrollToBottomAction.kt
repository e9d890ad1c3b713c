package app.globalchat.ui

import androidx.compose.foundation.lazy.LazyListState

/**
 * Wraps one scroll to totalItemsCount so it can be handed over as a suspend action.
 */
internal class ScrollToBottomAction(
    private val listState: LazyListState,
    private val totalItemsCount: Int,
    private val variant: Int
) {
    suspend operator fun invoke() {
        // Variant 0 animates; any other variant jumps straight to the bottom.
        if (variant == 0) {
            listState.animateScrollToBottom(totalItemsCount)
        } else {
            listState.scrollToBottom(totalItemsCount)
        }
    }
}
