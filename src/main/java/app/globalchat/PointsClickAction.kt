/*
 * Forwards a points click to the view model, along with the focus flag, focus manager and optional
 * keyboard controller captured at construction.
 */
package app.globalchat

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

class PointsClickAction(
    val viewModel: GlobalZenroBexViewModel2,
    val isFocused: Boolean,
    val focusManager: FocusManager,
    val keyboardController: SoftwareKeyboardController?
) : () -> Unit {
    override fun invoke() {
        viewModel.handlePointsClick(isFocused, focusManager, keyboardController)
    }
}
