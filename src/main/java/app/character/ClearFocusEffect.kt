/*
 * Releases text input when a Compose DisposableEffect ends: dispose force-clears focus and hides
 * the software keyboard if there is a controller.
 */
package app.character

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

class ClearFocusEffect(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
) : DisposableEffectResult {
    override fun dispose() {
        focusManager.clearFocus(force = true)
        keyboardController?.hide()
    }
}
