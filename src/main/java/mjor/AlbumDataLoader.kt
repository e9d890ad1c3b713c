/*
 * Loads the first screen of album data and publishes it to the view model state in a single
 * update. Three tasks start together: the album folder list, the newest page of images, and the On
 * This Day images from OnThisDayLoader. They are awaited, merged and written into state. The On
 * This Day list is used only if requestedTime still equals the view model's refresh version. The
 * shared hasData flag, which OnThisDayLoader may set, is then reported with the total load time.
 */
package mjor

import android.os.SystemClock
import app.compose2.TimedActionLambda
import app.conversation.mode.loadAlbumFoldersTimed
import app.gallery.MediaStoreFile
import app.image.MediaStoreUtils
import app.onthisday.OnThisDayTracker
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update
import lacp.AppLogger

/**
 * Loads the initial album data in parallel and publishes it to the view model state.
 */
internal class AlbumDataLoader(
    private val viewModel: FenviBexViewModel,
    private val requestedTime: Long,
    private val startElapsed: Long,
    private val hasData: Ref.BooleanRef,
    private val mediaStoreUtils: MediaStoreUtils,
) {
    suspend fun load(scope: CoroutineScope) {
        val startTime = System.currentTimeMillis()
        AppLogger.logD("FenviBexViewModel: 开始并行任务", "FenviBexViewModel")

        // The folder task uses the scope's own context, while the other two tasks run on
        // Dispatchers.IO. All three run at the same time until they are awaited below.
        val albumFoldersTask = scope.async { viewModel.loadAlbumFoldersTimed(mediaStoreUtils) }
        val parallelTotalTime = System.currentTimeMillis() - startTime
        AppLogger.logD("FenviBexViewModel: 并行任务全部完成耗时 ${parallelTotalTime}ms", "FenviBexViewModel")

        // The newest page, timed; a failed query gives an empty page.
        @Suppress("UNCHECKED_CAST")
        val imagesDeferred = scope.async(Dispatchers.IO) { TimedActionLambda(3, 0L, mediaStoreUtils).execute() as List<MediaStoreFile> }
        val backgroundImagesDeferred = scope.async(Dispatchers.IO) { OnThisDayLoader(viewModel, hasData, mediaStoreUtils).load() }

        // If a task throws, its await rethrows the error and the state update never happens.
        // OnThisDayLoader catches its own failures, so it returns a list rather than throwing.
        val loadedImages = imagesDeferred.await()
        val albumFolders = albumFoldersTask.await()
        val backgroundImageList: List<MediaStoreFile> = backgroundImagesDeferred.await()

        val uiUpdateStartTime = System.currentTimeMillis()

        val currentImages = viewModel.state.value
        // Only the first item with each id is kept, so ids [5, 3, 5] become [5, 3].
        val albumImages = loadedImages.distinctBy { it.id }

        // Use the new background images only if this is still the latest load
        val currentBackgroundImageList = if (requestedTime == viewModel.onThisDayRefreshVersion) {
            backgroundImageList
        } else {
            // Keeping the list already in state means a slower, older load cannot overwrite the
            // result of a newer On This Day refresh.
            viewModel.state.value.onThisDayImageList
        }

        AppLogger.logI("images数量变化: [初始化] ${currentImages.images.size} -> ${albumImages.size}", "FenviBexViewModel")
        // More pages are assumed whenever the first page is non-empty. An empty page turns off
        // further loading.
        val hasMore = albumImages.isNotEmpty()
        // All fields change in one atomic copy, so observers never see the images without the
        // matching folders.
        viewModel.state.update {
            it.copy(
                isLoading = false,
                hasMore = hasMore,
                images = albumImages,
                onThisDayImageList = currentBackgroundImageList,
                albumFolders = albumFolders
            )
        }

        val uiUpdateTime = System.currentTimeMillis() - uiUpdateStartTime
        AppLogger.logD("FenviBexViewModel: 更新UI状态耗时 ${uiUpdateTime}ms", "FenviBexViewModel")

        // Track photo list show performance
        val totalLoadTime = SystemClock.elapsedRealtime() - startElapsed
        // hasData is read only after the On This Day task has been awaited. At that point it shows
        // whether that task reached its enabled branch.
        OnThisDayTracker.trackPhotoListShow(totalLoadTime, if (albumImages.isNotEmpty()) "success" else "empty", hasData.element)

        // Delay loading the cover image until folders are shown.
        AppLogger.logD("FenviBexViewModel: 封面加载将在文件夹展示时按需触发", "FenviBexViewModel")

        // Save MediaStoreUtils for later use
        viewModel.pendingMediaStoreUtils = mediaStoreUtils
    }
}
