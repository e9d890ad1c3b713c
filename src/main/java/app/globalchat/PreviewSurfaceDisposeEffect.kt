/*
 * Compose dispose hook that stops the view model's current playback, passing a fixed reason
 * string, when the effect leaves composition.
 */
package app.globalchat

import app.playback.DubbingPlaybackViewModel
import androidx.compose.runtime.DisposableEffectResult

class PreviewSurfaceDisposeEffect(
    private val viewModel: DubbingPlaybackViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.stopCurrentPlayback("global_chat_preview_surface_disposed")
    }
}
