/*
 * Waits the given delay, then requests focus and shows the keyboard, but only when auto-focus is
 * on.
 */
package zendario.input

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

internal suspend fun autoFocusInput(
    autoFocus: Boolean,
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    delayMillis: Long,
) {
    if (!autoFocus) {
        return
    }
    delay(delayMillis)
    focusRequester.requestFocus()
    // Without a keyboard controller, only focus is requested.
    keyboardController?.show()
}
