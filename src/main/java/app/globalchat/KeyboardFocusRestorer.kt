/*
 * Restores keyboard focus one frame after a big image collapses, when the helper allows it.
 * Otherwise it clears a leftover force-open flag once the input type is no longer the keyboard.
 */
package app.globalchat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import app.zendario.keys.InputMethod
import zendario.input.KeyboardEventHub

private class KeyboardFocusRestorer(
    private val focusState: MutableState<Boolean>,
    private val uiState: State<GlobalZenroBexUiState>
) {
    suspend fun run() {
        val shouldForceOpenKeyboard = focusState.value
        val currentKeyboardUiState =
            uiState.value
        if (shouldRestoreKeyboardFocusAfterBigImageCollapse(
                shouldForceOpenKeyboard,
                currentKeyboardUiState.curBottomCardLevel,
                currentKeyboardUiState.userInputType
            )
        ) {
            // 等待下一帧再恢复键盘焦点
            withFrameNanos { }
            // The keyboard task starts only after the awaited frame, and then the flag is cleared.
            KeyboardEventHub.launchLoganTask()
            focusState.value = false
        } else if (focusState.value && uiState.value.userInputType != InputMethod.KEYBOARD) {
            focusState.value = false
        }
    }

}
