package app.dubbing4

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import app.globalchat.ui.animateScrollToBottom
import kotlinx.coroutines.CoroutineScope

/**
 * Mode 0 scrolls to the top when [value] is positive, 1 jumps to item [value],
 * 2 scrolls by [value] pixels, any other mode animates to the bottom.
 */
class ListScrollAction(
    val mode: Int,
    val listState: LazyListState,
    val value: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                // A value of zero or less makes mode 0 do nothing.
                if (value > 0) {
                    listState.scrollToItem(0)
                }
            }
            1 -> {
                listState.scrollToItem(value)
            }
            2 -> {
                // Negative values scroll back toward the start.
                listState.scrollBy(value.toFloat())
            }
            else -> {
                // Every mode other than 0, 1 and 2 lands here, with value passed on unchanged.
                listState.animateScrollToBottom(value)
            }
        }
    }
}
