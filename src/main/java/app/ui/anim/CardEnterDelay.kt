package app.ui.anim

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Timing-only: clears [hoverState] right away unless both [visible] and [enabled] hold;
 * otherwise waits 300 ms and then sets it.
 */
suspend fun CardEnterDelay(
	visible: Boolean,
	enabled: Boolean,
	hoverState: MutableState<Boolean>,
) {
	if (!visible || !enabled) {
		hoverState.value = false
	} else {
		// If the caller cancels during the delay, hoverState stays unchanged.
		delay(300)
		hoverState.value = true
	}
}
