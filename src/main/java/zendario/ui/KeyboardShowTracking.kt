/*
 * Calls onKeyboardShow each time visible turns from false to true, remembering the previous value
 * across recompositions and rerunning the check whenever visible changes.
 */
package zendario.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
internal fun KeyboardShowTrackingEffect(
    visible: Boolean,
    onKeyboardShow: () -> Unit
) {
    val wasVisible = remember { mutableStateOf(false) }
    LaunchedEffect(visible) {
        KeyboardShowTrackingEffectBlock(
            variant = 0,
            isVisible = visible,
            onKeyboardShow = onKeyboardShow,
            visibleState = wasVisible
        ).execute()
    }
}
