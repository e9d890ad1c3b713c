/*
 * Turns keyboard visibility events from a flow into UI actions. SHOW requests focus on the given
 * requester and then shows the software keyboard. HIDE clears focus, forced or not depending on
 * mode, and then hides the keyboard.
 */
package zendario.input

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.flow.FlowCollector

class FocusKeyboardCollector(
    private val requester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    // 0 clears focus without forcing, any other value forces it
    private val mode: Int
) : FlowCollector<KeyboardVisibility> {

    override suspend fun emit(value: KeyboardVisibility) {
        when (value) {
            KeyboardVisibility.SHOW -> {
                // Focus is requested first. When keyboardController is null, only the focus
                // changes.
                requester.requestFocus()
                keyboardController?.show()
            }

            KeyboardVisibility.HIDE -> {
                if (mode == 0) {
                    focusManager.clearFocus()
                } else {
                    focusManager.clearFocus(force = true)
                }
                // The keyboard is hidden in both modes once focus has been cleared.
                keyboardController?.hide()
            }
        }
    }
}
