/*
 * In input mode, requests focus, shows the keyboard if a controller exists, then runs the trace
 * callback; otherwise it does nothing.
 */
package traverse

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

internal suspend fun FocusAndShowKeyboardEffect(
    isInputMode: Boolean,
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    uiTrace: () -> Unit
) {
    if (isInputMode) {
        focusRequester.requestFocus()
        keyboardController?.show()
        uiTrace()
    }
}
