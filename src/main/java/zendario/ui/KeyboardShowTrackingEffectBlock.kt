/*
 * Runs one visibility check chosen by variant: 0 fires on a false-to-true edge of a remembered
 * Boolean, other variants fire while visible and the state is not RecordState.IDLE.
 */
package zendario.ui

import androidx.compose.runtime.MutableState
import app.asr.RecordState

internal class KeyboardShowTrackingEffectBlock(
    private val variant: Int,
    private val isVisible: Boolean,
    private val onKeyboardShow: () -> Unit,
    private val visibleState: MutableState<*>
) {
    fun execute() {
        when (variant) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val wasVisible = visibleState as MutableState<Boolean>
                if (isVisible && !wasVisible.value) {
                    onKeyboardShow()
                }
                // Stored after the check, so staying visible does not fire again.
                wasVisible.value = isVisible
            }
            else -> {
                // The state here holds the ASR button's state
                if (isVisible && visibleState.value != RecordState.IDLE) {
                    onKeyboardShow()
                }
            }
        }
    }
}
