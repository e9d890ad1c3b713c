/*
 * Result for a lifecycle resume-pause effect that sets the shared flag to false when the lifecycle
 * pauses or the effect leaves composition.
 */
package app.story

import androidx.compose.runtime.MutableState
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class StateResetCallback(
    scope: LifecycleResumePauseEffectScope,
    private val flag: MutableState<Boolean>
): LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        flag.value = false
    }

}
