/*
 * Loads the page that starts at offset, from one album or from all images, and appends it to the
 * manager's UI state. It uses manager.mediaStore when set, or else builds one from the factory. A
 * result is dropped when the coroutine is cancelled or when generation no longer equals requestId,
 * so a stale page never lands in a newer list.
 */
package mfis

import com.callelor.moment.common.BaseApplication
import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import lacp.AppLogger
import app.image.MediaStoreUtils

class RetryAlbumLoader(
    private val manager: AlbumDataManager,
    private val requestId: Int,
    private val offset: Int,
    private val albumId: String?
) {
    suspend fun run() {
        try {
            // This delay is a cancellation point: a request cancelled within 50 ms never queries
            // the store.
            delay(50)
            val src = (manager.mediaStore ?: manager.mediaStoreFactory(BaseApplication.getInstance()))
            val currentImages = withContext(manager.ioDispatcher) {
                if (albumId != null) src.getImagesByFolderPaged(albumId, manager.pageSizeLimit, offset)
                else src.getImagesPaged(manager.pageSizeLimit, offset)
            }
            currentCoroutineContext().ensureActive()
            // A newer request has started; drop this result.
            if (requestId != manager.generation) return

            // For example, offset 30 plus 30 results gives 60, and hasMore stays true while that
            // is below pendingCount.
            manager.loadedCount = offset + currentImages.size
            manager._uiState.update {
                // Appending and then deduplicating by id keeps the copy already shown if a page
                // overlaps it.
                val merged = it.images.plus(currentImages).distinctBy { v -> v.id }
                it.copy(
                    images = merged,
                    isLoadingMore = false,
                    hasMore = manager.loadedCount < manager.pendingCount
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            // A stale request's failure is neither logged nor reflected in the UI.
            if (requestId != manager.generation) return
            AppLogger.getLogWTF(e)
            // Only the loading flag is cleared; images and hasMore keep their previous values.
            manager._uiState.update {
                it.copy(isLoadingMore = false)
            }
        }
    }
}
