/*
 * On dispose of its DisposableEffect, sets the shared offset state to 0.dp, so later readers of
 * that state see zero.
 */
package mjor

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class ResetOffsetDisposable2(
    private val offset: MutableState<Dp>,
) : DisposableEffectResult {
    override fun dispose() {
        offset.value = 0.dp
    }
}
