package app.pager

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Utilities for safe scrolling in pager/carousel components
 */
class PagerScrollUtils {
    companion object {
        private const val TAG = "PagerScrollUtils"
    }
    
    /**
     * A safer wrapper around PagerState.animateScrollToPage that catches exceptions
     * and handles edge cases.
     */
    @OptIn(ExperimentalFoundationApi::class)
    fun safeAnimateScrollToPage(
        pagerState: PagerState,
        targetPage: Int,
        scope: CoroutineScope,
        onScrollCompleted: (() -> Unit)? = null,
        onScrollFailed: ((Exception) -> Unit)? = null
    ) {
        // Safety check - make sure targetPage is valid
        if (targetPage < 0 || targetPage >= pagerState.pageCount) {
            // An out-of-range page goes to onScrollFailed instead of being thrown. With pageCount
            // 0, every target is rejected.
            onScrollFailed?.invoke(IllegalArgumentException("Invalid target page: $targetPage"))
            return
        }
        
        // Don't scroll if we're already on the target page
        if (targetPage == pagerState.currentPage) {
            // Reports completion at once without launching a coroutine, so the callback may run
            // before this function returns.
            onScrollCompleted?.invoke()
            return
        }
        
        // Launch a coroutine to handle the scrolling
        scope.launch {
            // CancellationException is a subclass of Exception, so it must be caught first.
            // Otherwise a cancelled scroll would be reported to onScrollFailed.
            try {
                // Mark that we're starting a scroll
                scrollInProgress.value = true
                
                // Suspends until the animation ends. Cancelling the scope interrupts it with
                // CancellationException.
                pagerState.animateScrollToPage(targetPage)
                
                // If we're still mounted and the scroll completed successfully
                if (isActive) {
                    // Completion is reported only while the launching scope is still active.
                    onScrollCompleted?.invoke()
                }
            } catch (e: CancellationException) {
                // A cancelled scroll is not reported as a failure
            } catch (e: Exception) {
                onScrollFailed?.invoke(e)
            } finally {
                // Mark that we've finished scrolling (even if there was an error)
                scrollInProgress.value = false
            }
        }
    }
    
    /**
     * Current scroll state - tracks if a scroll is in progress
     */
    private val scrollInProgress = mutableStateOf(false)
}
