package app.fenbelix

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Shows the swipe guide for a short time, or hides it while loading or playing.
 */
suspend fun CoroutineScope.swipeGuideDelay(
    isLoading: Boolean,
    isPlaying: Boolean,
    guideVisible: MutableState<Boolean>,
    remainingCount: MutableIntState
) {
    // lambda: show guide when the count is non-zero, auto-hide after 3.3s
    if (isLoading || isPlaying) {
        guideVisible.value = false
    } else if (remainingCount.intValue != 0) {
        // A remaining count of zero leaves the guide as it is.
        guideVisible.value = true
        // If the coroutine is cancelled during the delay, the hide below never runs.
        delay(3_300)
        guideVisible.value = false
    }
}
