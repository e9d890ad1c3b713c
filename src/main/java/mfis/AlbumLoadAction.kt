/*
 * Runs one album-loading pass: it builds a media store through the data manager's factory and
 * hands it to AlbumStateLoader inside a supervisor scope. The generation number guards every write
 * back to the shared manager, so a pass that has been superseded leaves uiState, coverJob and
 * pendingRefresh untouched.
 */
package mfis

import android.content.Context
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.supervisorScope
import lacp.AppLogger

class AlbumLoadAction(
    private val viewModel: AlbumDataManager,
    private val context: Context,
    private val generation: Int,
    private val albumId: String?,
    private val forceReload: Boolean,
) {
    // Runs the loader for this generation. Only the current generation clears its job,
    // and a refresh requested meanwhile triggers loadMore once the loader has completed.
    suspend fun run() {
        // Shared with AlbumStateLoader, which marks completion.
        val completed = Ref.BooleanRef()
        try {
            val store = viewModel.mediaStoreFactory(context)
            supervisorScope {
                with(AlbumStateLoader(viewModel, albumId, generation, store, forceReload, completed)) { load() }
            }
        } catch (e: kotlin.coroutines.cancellation.CancellationException) {
            // Cancellation is rethrown so it is not logged or reported as a load failure.
            throw e
        } catch (e: Exception) {
            // Throws if this coroutine was cancelled meanwhile, skipping the log and the flag
            // reset.
            currentCoroutineContext().ensureActive()
            if (generation == viewModel.generation) {
                AppLogger.getLogWTF(e)
                viewModel._uiState.update {
                    it.copy(isLoading = false, isLoadingMore = false)
                }
            }
        } finally {
            if (generation == viewModel.generation) {
                viewModel.coverJob = null
                val dirty = viewModel.pendingRefresh
                viewModel.pendingRefresh = false
                // pendingRefresh is already cleared either way; loadMore runs only after a
                // completed, still-active pass.
                if (completed.element && dirty && currentCoroutineContext().isActive) {
                    viewModel.loadMore()
                }
            }
        }
    }
}
