/*
 * Suspends until the observed Boolean state reads true, using snapshotFlow; it resumes at once if
 * the state is already true.
 */
package brarotia.stage

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

class StickerStateWatcher(
    private val state: MutableState<Boolean>
) {
    suspend fun awaitStateTrue(): Boolean =
        snapshotFlow { isStateTrue() }.first { it }

    private fun isStateTrue(): Boolean = state.value
}
