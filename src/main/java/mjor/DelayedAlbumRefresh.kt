package mjor

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Runs one of two album actions for [FenviBexViewModel].
 *
 * @param variant Controls which action to run.
 *   0: load head data and update state.
 *   1: delay 300ms then refresh album folders.
 */
internal class DelayedAlbumRefresh(
    private val viewModel: FenviBexViewModel,
    private val variant: Int,
) {
    suspend fun run() {
        // Any variant other than 0 takes the delayed-refresh branch, not only 1.
        when (variant) {
            0 -> {
                // Head data is read on the IO dispatcher, and state is updated only after it
                // returns.
                val albumHeadData = withContext(Dispatchers.IO) {
                    headdata.loadFenviBexHeadData()
                }
                viewModel.state.update {
                    it.copy(headData = albumHeadData)
                }
            }
            else -> {
                try {
                    // If cancelled during the delay, the refresh never runs.
                    delay(300L)
                    viewModel.doRefreshAlbumFolders()
                } catch (e: CancellationException) {
                    // Job was cancelled; no-op
                }
            }
        }
    }
}
