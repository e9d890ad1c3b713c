package app.globalchat.ui

import androidx.compose.foundation.lazy.LazyListState

/**
 * Jumps to [index] with the largest offset; the offset is clamped at the end of the content, so the
 * bottom of a tall last item is shown rather than its top.
 */
suspend fun LazyListState.scrollToBottom(index: Int) {
    scrollToItem(index, Int.MAX_VALUE)
}

/**
 * Animated form of [scrollToBottom]: animates to [index], then moves on to the end of the content.
 */
suspend fun LazyListState.animateScrollToBottom(index: Int) {
    animateScrollToItem(index)
    scrollToItem(index, Int.MAX_VALUE)
}
