/*
 * Waits 300 ms on stage 0 and 50 ms on any other stage, then requests focus and shows the keyboard
 * if a controller was given.
 */
package app.dorderel

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

suspend fun requestFocusAndShowKeyboard(
    stage: Int,
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?
) {
    val delayMs = if (stage == 0) {
        300L
    } else {
        50L
    }
    delay(delayMs)
    focusRequester.requestFocus()
    keyboardController?.show()
}
