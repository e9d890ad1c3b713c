package mjor

import app.gallery.AlbumFolder
import app.gallery.MediaStoreFile
import app.image.MediaStoreUtils
import app.util2.StringResources
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.home.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update
import lacp.AppLogger
import mfis.AlbumLoader

/** Page size of the album grid: the first load and each load-more read this many images. */
internal const val ALBUM_PAGE_SIZE = 30

/**
 * The newest [loadCount] images of the folder the page shows (all images when no folder is
 * chosen).
 */
internal suspend fun albumImageLoader(
    viewModel: FenviBexViewModel,
    repository: MediaStoreUtils,
    loadCount: Int
): List<MediaStoreFile> {
    val bucketId = viewModel.state.value.currentFolder?.bucketId
    return if (bucketId.isNullOrEmpty()) {
        repository.getImagesPaged(loadCount, 0)
    } else {
        repository.getImagesByFolderPaged(bucketId, loadCount, 0)
    }
}

/**
 * The folder list: an "all photos" entry (total count, newest image as cover) ahead of one entry
 * per bucket. Each part that fails to load is logged and left empty by [AlbumLoader].
 */
internal suspend fun loadAlbumFolders(
    viewModel: FenviBexViewModel,
    repository: MediaStoreUtils
): List<AlbumFolder> = coroutineScope {
    val startTime = System.currentTimeMillis()
    val loader = AlbumLoader(repository)
    val countDeferred = async(Dispatchers.IO) { loader.countImagesLogged() }
    val coverDeferred = async(Dispatchers.IO) { loader.coverImageFile() }
    val foldersDeferred = async(Dispatchers.IO) { loader.folderList() }
    val allPhotosFolder = AlbumFolder(
        name = StringResources.getString(R.string.home_album_all_photos),
        path = "",
        imageCount = countDeferred.await(),
        bucketId = ""
    ).apply { setCoverLoaded(coverDeferred.await()) }
    val folders = listOf(allPhotosFolder) + foldersDeferred.await()
    AppLogger.logD(
        "FenviBexViewModel: loadAndBuildAlbumFolders耗时 ${System.currentTimeMillis() - startTime}ms, 结果: ${folders.size}个文件夹",
        "FenviBexViewModel"
    )
    folders
}

/** The On This Day images, or an empty list when the feature is off or loading fails. */
internal suspend fun loadOnThisDayImages(
    viewModel: FenviBexViewModel,
    repository: MediaStoreUtils
): List<MediaStoreFile> = OnThisDayLoader(viewModel, Ref.BooleanRef(), repository).load()

/** Reloads the folder list and publishes it; the covers load again when the folders show. */
internal suspend fun FenviBexViewModel.doRefreshAlbumFolders() {
    val folders = loadAlbumFolders(this, MediaStoreUtils(BaseApplication.getInstance()))
    resetCoverLoadingState()
    state.update { it.copy(albumFolders = folders) }
}
