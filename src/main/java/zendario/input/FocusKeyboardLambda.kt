/*
 * Builds a suspend block for a coroutine scope that collects KeyboardEventHub.keyboardEvent with a
 * FocusKeyboardCollector. Each visibility event then moves focus and the keyboard for the given
 * requester.
 */
package zendario.input

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

fun FocusKeyboardLambda(
    requester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    mode: Int
): suspend CoroutineScope.() -> Unit {
    return {
        // collect suspends while the flow emits, so the block runs until the flow completes or the
        // coroutine is cancelled.
        KeyboardEventHub.keyboardEvent.collect(
            FocusKeyboardCollector(
                requester = requester,
                keyboardController = keyboardController,
                focusManager = focusManager,
                mode = mode
            )
        )
    }
}
