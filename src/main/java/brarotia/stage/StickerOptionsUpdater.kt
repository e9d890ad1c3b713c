/*
 * Runs a staged refresh of the displayed sticker options, driven by Compose state that the caller
 * owns. When the visible flag is set and no style refresh is running, it compares the refresh
 * version and the option list with the last recorded ones. On any change it raises loading, hides
 * the list, swaps in the source list, and reveals it again. Each run clears visible, so it must be
 * set again to trigger another pass.
 */
package brarotia.stage

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import app.brarotia.BraroTiaUiState
import kotlinx.coroutines.delay

class StickerOptionsUpdater(
    private val params: BraroTiaUiState,
    private val options: List<StickerWithPlacementKey>,
    private val visible: MutableState<Boolean>,
    private val lastTimestamp: MutableState<Long>,
    private val lastOptions: MutableState<List<StickerWithPlacementKey>>,
    private val loading: MutableState<Boolean>,
    private val revealed: MutableState<Boolean>,
    private val source: State<List<StickerWithPlacementKey>>,
    private val displayOptions: MutableState<List<StickerWithPlacementKey>>
) {

    suspend fun run() {
        if (!visible.value) return
        // While a style refresh is running, visible is left set, so the request stays pending for
        // a later run.
        if (!params.isRefreshingStyle) {
            val isNewRequest = params.styleRefreshVersion != lastTimestamp.value
            val isNewOptions = options != lastOptions.value
            if (isNewRequest || isNewOptions) {
                // Recording these before the delays means a later run with the same version and
                // list finds no change.
                lastTimestamp.value = params.styleRefreshVersion
                lastOptions.value = options
                loading.value = true
                revealed.value = false
                delay(300L)
                delay(100L)
                displayOptions.value = source.value
                // Waiting two frames lets the new list compose while revealed is still false,
                // before it flips to true.
                withFrameNanos { }
                withFrameNanos { }
                revealed.value = true
                delay(300L)
                loading.value = false
            }
            visible.value = false
        }
    }
}
