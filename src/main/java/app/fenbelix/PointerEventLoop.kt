package app.fenbelix

import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Awaits pointer events for as long as the pointer input block runs.
 */
suspend fun AwaitPointerEventScope.consumePointerEvents() {
    // lambda: forever await pointer events (default pass)
    while (true) awaitPointerEvent()
}
