package mjor

import app.gallery.AlbumFolder
import app.gallery.MediaStoreFile
import app.conversation.mode.loadAlbumFoldersTimed
import app.image.MediaStoreUtils
import com.callelor.moment.common.BaseApplication
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update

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

/** The folder list, timed by the page's own loadAlbumFoldersTimed. */
internal suspend fun loadAlbumFolders(
    viewModel: FenviBexViewModel,
    repository: MediaStoreUtils
): List<AlbumFolder> = viewModel.loadAlbumFoldersTimed(repository)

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
