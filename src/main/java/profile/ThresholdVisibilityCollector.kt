/*
 * Turns a scroll offset in pixels into two flags and writes them into two view-model state
 * holders. On each emission, both dp thresholds are converted to pixels with the current density.
 * Int.MAX_VALUE always counts as past both thresholds. A holder is written only when its flag
 * changes, through a compare-and-set retry loop.
 */
package profile

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import app.profile.AvatarAnimationState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that maps an integer (px offset) to two independent
 * visibility booleans based on dp thresholds.
 */
class ThresholdVisibilityCollector(
    private val density: Density,
    private val viewModel: UserProfileViewModel,
    private val horizontalThreshold: Dp,
    private val verticalThreshold: Dp,
) : FlowCollector<Int> {

    override suspend fun emit(offsetPx: Int) {
        // The comparison is strict. At density 2 with a 24.dp threshold, the limit is 48 px, so 48
        // gives false and 49 gives true.
        val horizontalVisible = offsetPx == Int.MAX_VALUE ||
                offsetPx > density.run { horizontalThreshold.toPx() }
        val verticalVisible = offsetPx == Int.MAX_VALUE ||
                offsetPx > density.run { verticalThreshold.toPx() }

        // First threshold → shouldShowAvatar
        val avatarState = viewModel.loadErrorFlow
        // When the flag already matches, the holder is left untouched.
        if (horizontalVisible != avatarState.value.shouldShowAvatar) {
            while (true) {
                val oldState = avatarState.value
                // The new AvatarAnimationState is built from shouldShowAvatar alone rather than
                // copied from oldState.
                if (avatarState.compareAndSet(
                        oldState,
                        AvatarAnimationState(shouldShowAvatar = horizontalVisible)
                    )
                ) break
            }
        }

        // Second threshold → enableShowFollowActionState
        val uiState = viewModel.uiStateFlow
        if (verticalVisible != uiState.value.enableShowFollowActionState) {
            while (true) {
                val oldState = uiState.value
                // copy keeps oldState's other fields. If another writer changed the value after
                // the read, the CAS fails and the loop retries on the fresh state.
                if (uiState.compareAndSet(
                        oldState,
                        oldState.copy(enableShowFollowActionState = verticalVisible)
                    )
                ) break
            }
        }
    }
}
