/*
 * Builds the album screen's first state for generation requestId. Three AlbumLoader queries run at
 * once on the manager's IO dispatcher: recent image count, bucket folders and latest image. The
 * first page of images is fetched after that. Nothing is written if the coroutine was cancelled or
 * the manager's generation has moved on. Otherwise the code sets the paging counters, publishes an
 * all-photos folder ahead of the buckets, and replaces the UI images with the first page. It also
 * stores source in manager.mediaStore for later page loads.
 */
package mfis

import com.callelor.moment.home.R
import app.gallery.AlbumFolder
import app.gallery.MediaStoreFile
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import lacp.AppLogger
import app.image.MediaStoreUtils
import app.util2.StringResources

class ParallelAlbumLoader(
    private val manager: AlbumDataManager,
    private val requestId: Int,
    private val source: MediaStoreUtils
) {
    suspend fun load(scope: CoroutineScope) {
        val start = System.currentTimeMillis()
        val countDeferred = scope.async(manager.ioDispatcher) { AlbumLoader(source).countRecentImages() }
        val bucketDeferred = scope.async(manager.ioDispatcher) { AlbumLoader(source).allImages() }
        val latestDeferred = scope.async(manager.ioDispatcher) { AlbumLoader(source).firstImageFile() }
        // Each awaited result is cast to its expected type, so a mismatch throws
        // ClassCastException.
        val totalCount = (countDeferred.await() as Number).toInt()
        val buckets = bucketDeferred.await() as List<AlbumFolder>
        val latestCover = latestDeferred.await() as MediaStoreFile?
        AppLogger.getLogD("AlbumDataManager: 并行任务完成耗时 ${System.currentTimeMillis() - start}ms")

        val firstPage = scope.async(manager.ioDispatcher) {
            source.getImagesPaged(manager.pageSizeLimit, 0)
        }.await()
        coroutineContext.ensureActive()
        // A newer request has started; drop this result.
        if (requestId != manager.generation) return

        // For example, a total of 100 with a 30-item first page gives hasMore true below.
        manager.pendingCount = totalCount
        manager.loadedCount = firstPage.size

        // The empty path and bucketId set this folder apart from the real buckets.
        val allPhotosFolder = AlbumFolder(
            name = StringResources.getString(R.string.home_album_all_photos),
            path = "",
            imageCount = totalCount,
            bucketId = ""
        ).apply { setCoverLoaded(latestCover) }

        manager._folders.update { listOf(allPhotosFolder) + buckets }

        manager._uiState.update {
            // Duplicate ids keep their first occurrence.
            val firstPageUnique = firstPage.distinctBy { it.id }
            it.copy(
                images = firstPageUnique,
                isLoading = false,
                hasMore = manager.loadedCount < manager.pendingCount
            )
        }
        manager.mediaStore = source
    }
}
