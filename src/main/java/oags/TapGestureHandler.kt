package oags

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import app.animation2.OnboardingAnimator
import kotlinx.coroutines.launch

/**
 * Handles tap gestures on the pointer input scope.
 */
class TapGestureHandler(
    private val state: OnboardingAnimator,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Checked once on entry; if not interactive, no tap detector is installed for this run.
        if (!state.isInteractive()) return

        detectTapGestures(
            onTap = { offset -> handleTap(state, offset) },
        )
    }

    companion object {
        /**
         * Handles a tap event on the given state (non-composable).
         *
         * @param state The animator state to interact with.
         * @param offset The tap offset (unused).
         */
        fun handleTap(state: OnboardingAnimator, offset: Offset) {
            // Rechecked per tap, because the state can change after the detector was installed.
            if (state.finished.value || !state.isInteractive()) return

            // Counted before launching, so a tap still counts when scope is null and no cycle
            // starts.
            state.tapCount++

            if (state.busy) {
                // Queue tap if busy (max 3)
                if (state.remainingLoops < 3) {
                    state.remainingLoops++
                }
            } else {
                val scope = state.scope
                // With no scope set, nothing runs for this tap.
                scope?.launch {
                    state.runCardCycle(true)
                }
            }
        }
    }
}
