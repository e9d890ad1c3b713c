package app.story

import androidx.compose.runtime.MutableState
import bq.LifecycleEffectResult

/**
 * Release always sets the flag to false, whatever it held before.
 */
class StateResetCallback(
    private val flag: MutableState<Boolean>
): LifecycleEffectResult {
    override fun release() {
        flag.value = false
    }

}
