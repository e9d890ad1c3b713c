/*
 * Backs previews with fixed in-memory state instead of device storage, since every flow comes from
 * a local MutableStateFlow. Permission always reads as granted, and isSupported is false.
 * initialize removes duplicate images by id and publishes them as a single all-photos folder.
 * Paging, folder selection, cover loading and list toggling either do nothing or hold the
 * visibility flag at false.
 */
package app.referenceimage

import mfis.AlbumDataState
import com.callelor.moment.home.R
import app.gallery.AlbumFolder
import app.gallery.MediaStoreFile
import app.util2.StringResources
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class PreviewCameraCaptureViewModel : CameraCaptureViewModel() {
    private val albumState = MutableStateFlow(AlbumDataState())
    override val galleryImages: StateFlow<AlbumDataState> = albumState.asStateFlow()

    private val recent = MutableStateFlow<List<AlbumFolder>>(emptyList())
    override val albumFolders: StateFlow<List<AlbumFolder>> = recent.asStateFlow()

    private val _selectedFolder = MutableStateFlow<AlbumFolder?>(null)
    override val selectedFolder: StateFlow<AlbumFolder?> = _selectedFolder.asStateFlow()

    private val loading = MutableStateFlow(false)
    override val isFolderListVisible: StateFlow<Boolean> = loading.asStateFlow()

    override val isSupported: Boolean = false

    override fun refreshPermissionState() {
        mutableState.update { it.copy(hasFullPermission = true) }
    }

    override fun requestStorageAccess() = Unit
    override fun openSettings() = Unit

    override fun initialize(maxImages: Int, sourceImages: List<MediaStoreFile>) {
        // distinctBy keeps the first image for each id, so three inputs sharing one id count as
        // one.
        val images = sourceImages.distinctBy { it.id }
        // The folder uses empty strings for path and bucketId, and its cover is the first unique
        // image, or null when there are none.
        val allPhotos = AlbumFolder(
            name = StringResources.getString(R.string.home_album_all_photos),
            path = "",
            imageCount = images.size,
            bucketId = "",
        ).apply { setCoverLoaded(images.firstOrNull()) }

        mutableState.update {
            it.copy(
                hasFullPermission = true,
                selectedImages = emptyList(),
                maxImages = maxImages,
            )
        }
        // The deduplicated images are published with all three boolean flags of AlbumDataState set
        // to false.
        albumState.update { AlbumDataState(images, false, false, false) }
        // An empty source list gives an empty folder list here and a null selection on the next
        // line.
        recent.update { if (images.isEmpty()) emptyList() else listOf(allPhotos) }
        _selectedFolder.update { if (images.isEmpty()) null else allPhotos }
        loading.update { false }
    }

    override fun loadFolderCovers(folder: AlbumFolder) = Unit
    override fun toggleFolderList() = Unit
    override fun loadMore() = loading.update { false }
    override fun selectFolder(folder: AlbumFolder?) = loading.update { false }
    override fun onPermissionGranted() = Unit
}
