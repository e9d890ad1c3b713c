/*
 * Clears focus and hides the soft keyboard, waits one frame and then until the bottom window inset
 * reads zero, and only then passes onSelected to the callback. Visibility and the callback are
 * read from State after the wait, so their latest values apply.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.flow.first

class ClearFocusAndHideKeyboardLambda(
    val onSelected: OpenQuickCreate,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val windowInsets: WindowInsets,
    private val density: Density,
    private val visibleState: State<Boolean>,
    private val callbackState: State<(OpenQuickCreate) -> Unit>,
) {
    suspend fun invoke() {
        focusManager.clearFocus(true)
        keyboardController?.hide()
        withFrameNanos { }
        // Wait for the bottom inset to settle before handing over the selection
        snapshotFlow { windowInsets.getBottom(density) }
            .first { it == 0 }
        // Checked again after suspending, because the visibility may have changed while the inset
        // was settling.
        if (visibleState.value) {
            callbackState.value(onSelected)
        }
    }

}
