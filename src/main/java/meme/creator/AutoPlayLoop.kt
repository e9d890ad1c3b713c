/*
 * Moves a pager forward one page every intervalMillis for as long as the calling coroutine runs.
 * Before each automatic move it sets the shared flag to true, so the page-change collector can
 * report the page as autoplay and then clear the flag.
 */
package meme.creator

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class AutoPlayLoop ( private val pageCount : Int,  private val intervalMillis : Long,  private val pagerState : PagerState,  private val scrollingFlag : MutableState<Boolean>){
    suspend operator fun invoke() {
        if (pageCount <= 1) {
            return
        }

        while (true) {
            delay(intervalMillis)
            try {
                if (!pagerState.isScrollInProgress) {
                    scrollingFlag.value = true
                    // Example: with pageCount 3, page 2 gives (2 + 1) % 3 = 0, so the last page
                    // jumps straight back to the first.
                    val nextPage = (pagerState.currentPage + 1) % pageCount
                    if (nextPage == 0) {
                        // Wrap around to the first page without animation
                        pagerState.scrollToPage(0)
                    } else {
                        pagerState.animateScrollToPage(nextPage)
                    }
                }
            } catch (e: Exception) {
                scrollingFlag.value = false
            }
        }
    }
}
