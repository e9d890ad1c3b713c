/*
 * Compose dispose hook that sets the view model's listState to null when the effect leaves
 * composition.
 */
package app.globalchat

import zendario.audio.AudioSettingsViewModel
import androidx.compose.runtime.DisposableEffectResult

class ClearListStateEffect(
    private val viewModel: AudioSettingsViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.listState = null
    }
}
