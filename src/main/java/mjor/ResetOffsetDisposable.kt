/*
 * When the effect it is returned from leaves composition or restarts, writes 0.dp back into the
 * caller-owned offset state.
 */
package mjor

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class ResetOffsetDisposable(
    private val offset: MutableState<Dp>,
) : DisposableEffectResult {
    override fun dispose() {
        offset.value = 0.dp
    }
}
