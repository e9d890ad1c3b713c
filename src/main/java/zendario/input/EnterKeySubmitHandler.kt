/*
 * Handles hardware key events for the text input. Every Enter event is consumed, but only its
 * key-up calls submitTextInput with the stored callback, submit function, enabled flag and focus
 * manager.
 */
package zendario.input

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class EnterKeySubmitHandler(
    private val callback: InputActionState,
    private val onSubmit: (String) -> Unit,
    private val isEnabled: Boolean,
    private val focusManager: FocusManager
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Other keys return false so they stay unconsumed and reach the rest of the input
        // handling.
        if (event.key != Key.Enter) {
            return false
        }
        // Key-down is consumed without submitting, so one press submits once, on release.
        if (event.type == KeyEventType.KeyUp) {
            submitTextInput(
                callback = callback,
                onSubmit = onSubmit,
                isEnabled = isEnabled,
                focusManager = focusManager
            )
        }
        return true
    }
}
