/*
 * When the composition disposes this effect, it sets the view model's visibility flow to false and
 * then resets its state.
 */
package friends

import androidx.compose.runtime.DisposableEffectResult
import app.fenbelix.FenbeLixViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class FlowResetDisposable(
    private val viewModel: FenbeLixViewModel
) : DisposableEffectResult {
    override fun dispose() {
        (viewModel.visibilityState as MutableStateFlow<Boolean>).value = false
        viewModel.resetState()
    }
}
