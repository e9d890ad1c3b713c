/*
 * Runs the three loads of a silent refresh at the same time. Album images and on-this-day images
 * load on the IO dispatcher, and folders load on the caller's dispatcher. Once all three finish,
 * images are deduplicated by id. The loaded on-this-day list is kept only if no newer refresh
 * version started. Everything is then written in a single state update that also clears
 * isRefreshing.
 */
package mjor

import app.image.MediaStoreUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update
import lacp.AppLogger

internal suspend fun CoroutineScope.silentRefreshBlock(
    viewModel: FenviBexViewModel,
    refreshVersion: Long,
    loadCount: Int,
    repository: MediaStoreUtils
) {
    val refreshedImagesDeferred = async(Dispatchers.IO) {
        albumImageLoader(viewModel, repository, loadCount)
    }
    val albumFoldersDeferred = async {
        loadAlbumFolders(viewModel, repository)
    }
    val onThisDayImagesDeferred = async(Dispatchers.IO) {
        loadOnThisDayImages(viewModel, repository)
    }
    // The three loads are already running, so awaiting them in order does not make them
    // sequential. A failed load rethrows from its own await.
    val refreshedImages = refreshedImagesDeferred.await()
    val albumFolders = albumFoldersDeferred.await()
    val onThisDayImages = onThisDayImagesDeferred.await()

    val currentSize = viewModel.state.value.images.size
    // distinctBy keeps the first occurrence of each id, so [a1, b, a2] becomes [a1, b].
    val mergedImages = refreshedImages.distinctBy { it.id }
    // A newer on-this-day refresh has started meanwhile: keep the list already in the state
    val resolvedOnThisDayImages = if (refreshVersion != viewModel.onThisDayRefreshVersion) {
        viewModel.state.value.onThisDayImageList
    } else {
        onThisDayImages
    }

    AppLogger.logI("images数量变化: [静默刷新] $currentSize -> ${mergedImages.size}", "FenviBexViewModel")

    // hasMore is true whenever anything came back, even fewer than loadCount. For example, 12 of
    // 30 still gives true.
    val hasMore = refreshedImages.isNotEmpty()

    AppLogger.logI(
        "refreshAlbumData: hasMore判断 - refreshedImages.size=${refreshedImages.size}, newImages.size=${mergedImages.size}, hasMore=$hasMore, loadCount=$loadCount",
        "FenviBexViewModel"
    )

    // The list is replaced, not appended to, so the visible count becomes the size of
    // mergedImages.
    viewModel.state.update {
        it.copy(
            images = mergedImages,
            onThisDayImageList = resolvedOnThisDayImages,
            albumFolders = albumFolders,
            isRefreshing = false,
            hasMore = hasMore
        )
    }

    AppLogger.logI("refreshAlbumData: 静默刷新完成，加载${mergedImages.size}张图片，hasMore=$hasMore", "FenviBexViewModel")
}
