/*
 * Applies an enable/disable flag pair to a target that is either a boolean callback (mode 0) or a
 * Compose boolean state (any other mode).
 */
package valnetro

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class FlagUpdateLambda(
    private val mode: Int,
    private val target: Any,
    private val enableFlag: Boolean,
    private val disableFlag: Boolean,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                val callback = target as (Boolean) -> Unit
                callback(enableFlag || disableFlag)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val flagState = target as MutableState<Boolean>
                // If both flags are set, enableFlag wins; if neither is set, the state keeps its
                // current value.
                if (enableFlag) flagState.value = true else if (disableFlag) flagState.value = false
            }
        }
    }
}
