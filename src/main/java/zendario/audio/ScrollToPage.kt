/*
 * Launches an animated scroll of the pager to a fixed page in the given coroutine scope and
 * returns without waiting for it to finish.
 */
package zendario.audio

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollToPage(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val page: Int,
    private val variant: Int
) : () -> Unit {
    override fun invoke() {
        // Both branches launch the same scroll, so variant has no effect on the result.
        when (variant) {
            0 -> scope.launch { pagerState.animateScrollToPage(page = page) }
            else -> scope.launch { pagerState.animateScrollToPage(page = page) }
        }
    }
}
