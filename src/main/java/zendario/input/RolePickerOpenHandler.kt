/*
 * Captures focus manager, keyboard controller and onOpened once, then hands them to openRolePicker
 * every time the action is invoked.
 */
package zendario.input

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class RolePickerOpenHandler(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val onOpened: () -> Unit
) : () -> Unit {
    override fun invoke() {
        openRolePicker(focusManager, keyboardController, onOpened)
    }
}
