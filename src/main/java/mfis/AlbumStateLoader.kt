/*
 * Runs the album queries in parallel on the view model's IO dispatcher, including the per-album
 * count only when coverKey is set. It awaits them all, then stops if the coroutine was cancelled
 * or a newer generation began. Otherwise it writes the counts, the folder list headed by an "all
 * photos" entry, and the UI state to the view model, and finally marks finished.
 */
package mfis

import app.gallery.AlbumFolder
import app.image.MediaStoreUtils
import app.util2.StringResources
import com.callelor.moment.home.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.updateAndGet

class AlbumStateLoader(
    val viewModel: AlbumDataManager,
    val coverKey: String?,
    val generation: Int,
    val repository: MediaStoreUtils,
    val emitLoading: Boolean,
    val finished: Ref.BooleanRef
) {
    suspend fun CoroutineScope.load(){
        val countAJob = async ( viewModel.ioDispatcher ) { AlbumLoader(repository).allImagesForAlbum() }
        val countJob = async ( viewModel.ioDispatcher ){ AlbumLoader(repository).countImagesForAlbum() }
        val sizeJob = async ( viewModel.ioDispatcher ) { AlbumLoader(repository).firstImageForAlbum() }
        // The result is cast to Int, so a non-Int result throws ClassCastException when awaited.
        val coverJob = if(coverKey!=null) async ( viewModel.ioDispatcher ) { AlbumPageFetcher(0, coverKey, repository).invoke() as Int }
        else null
        val photosJob = async ( viewModel.ioDispatcher ) { AlbumPageRequest(0, coverKey, repository, viewModel).load() }

        val folders = countAJob.await()
        var totalCount = countJob.await()
        val collectedPhotos = photosJob.await()
        val totalSize = sizeJob.await()

        // With no album selected, the expected total is every image; otherwise it is the selected
        // album's count.
        val pendingCount = run {
            if (coverKey == null) totalCount
            else coverJob?.await() ?: 0
        }
        // Throws CancellationException here, so a cancelled load writes nothing.
        currentCoroutineContext().ensureActive()
        // A newer load has started meanwhile; drop these results
        if (generation != viewModel.generation) return
        viewModel.pendingCount = pendingCount
        viewModel.loadedCount = collectedPhotos.size
        var allFolder = AlbumFolder(
            StringResources.getString(
                R.string.home_album_all_photos
            ), "", totalCount, "")
        allFolder.setCoverLoaded(totalSize)
        // The "all photos" entry is always first, followed by the folders in the order the loader
        // returned them.
        var coverList = listOf(allFolder) + folders
        viewModel._folders.updateAndGet { coverList }
        viewModel._uiState.updateAndGet { AlbumDataState(
            collectedPhotos.distinctBy { it.id },
            false,
            false,
            viewModel.loadedCount < viewModel.pendingCount
        ) }
        viewModel.mediaStore = repository
        if(emitLoading){
            viewModel._loading.value = false
        }
        // This is set last, so it stays false when the load was cancelled or superseded.
        finished.element = true
    }
}
