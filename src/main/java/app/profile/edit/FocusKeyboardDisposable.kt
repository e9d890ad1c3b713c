/*
 * Serves as a DisposableEffect result whose dispose step force-clears focus, even from a node that
 * would keep it, and hides the soft keyboard when a controller exists.
 */
package app.profile.edit

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

// 离开时清除焦点并收起键盘
internal class FocusKeyboardDisposable(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?
) : DisposableEffectResult {
    override fun dispose() {
        focusManager.clearFocus(force = true)
        keyboardController?.hide()
    }
}
