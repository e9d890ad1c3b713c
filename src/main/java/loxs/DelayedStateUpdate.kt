/*
 * Copies a boolean between two Compose states: false is written at once, while true is written
 * only after a 300 ms delay. The source is read once at the start, so changes made during the wait
 * are ignored.
 */
package loxs

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun delayedCustomStyleUpdate(
    isExpandedState: MutableState<Boolean>,
    delayedExpandedState: MutableState<Boolean>
) {
    val isExpanded = isExpandedState.value
    if (!isExpanded) {
        // 收起时立即生效
        delayedExpandedState.value = false
    } else {
        // 展开时延迟一小段时间再生效
        delay(300L)
        // If the calling coroutine is cancelled during the delay, this write never runs and the
        // delayed state keeps its old value.
        delayedExpandedState.value = true
    }
}

suspend fun delayedStyleInfoEditUpdate(
    isExpandedState: MutableState<Boolean>,
    delayedExpandedState: MutableState<Boolean>
) {
    val isExpanded = isExpandedState.value
    if (!isExpanded) {
        // 收起时立即生效
        delayedExpandedState.value = false
    } else {
        // 展开时延迟一小段时间再生效
        delay(300L)
        // Same steps and timing as delayedCustomStyleUpdate.
        delayedExpandedState.value = true
    }
}
