/*
 * When its effect is disposed, it force-clears focus and then hides the software keyboard if a
 * controller is present.
 */
package brarotia.stage

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

class FocusKeyboardDisposable(
    val focusManager: FocusManager,
    val keyboardController: SoftwareKeyboardController?,
) : DisposableEffectResult {
    override fun dispose() {
        focusManager.clearFocus(force = true)
        keyboardController?.hide()
    }
}
