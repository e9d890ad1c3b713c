/*
 * Suspending helpers that drive a Compose boolean flag; when not visible, both clear it at once.
 */
package app.globalchat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun pagerVisibilityDelay(
    visible: Boolean,
    state: MutableState<Boolean>,
) {
    if (!visible) {
        state.value = false
        return
    }
    // Waiting one 16 ms frame before showing lets the pager settle first.
    delay(16)
    state.value = true
}

internal suspend fun textCardVisibilityDelay(
    visible: Boolean,
    state: MutableState<Boolean>,
) {
    if (!visible) {
        state.value = false
        return
    }
    // Pulses true for 300 ms, then clears again.
    state.value = true
    delay(300)
    state.value = false
}
