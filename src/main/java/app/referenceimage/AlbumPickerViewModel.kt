package app.referenceimage

import mfis.AlbumDataManager
import androidx.lifecycle.viewModelScope
import app.gallery.AlbumFolder
import app.gallery.MediaStoreFile
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType

/**
 * All album flows and folder callbacks come from AlbumDataManager, which runs in viewModelScope.
 */
class AlbumPickerViewModel : CameraCaptureViewModel() {

    private val delegate = AlbumDataManager(viewModelScope)
    override val galleryImages = delegate.uiState
    override val recentImages = delegate.folders
    override val albumImages = delegate.selectedFolder
    override val selectedImages = delegate.loading

    override fun initialize(maxImages: Int, sourceImages: List<MediaStoreFile>) {
        // Base state is set up before albums start loading.
        super.initialize(maxImages, sourceImages)
        delegate.reloadFolders(BaseApplication.getInstance())
    }

    override fun onPermissionGranted() {
        // Without partial read storage permission this does nothing.
        if (PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)) {
            delegate.loadAllFolders(BaseApplication.getInstance())
        }
    }

    override fun onCaptureCancelled() {
        delegate.toggleVisibility()
    }

    override fun onCaptureFailed() {
        delegate.loadMore()
    }

    override fun onMediaCaptured(folder: AlbumFolder) {
        delegate.loadFolderCovers(BaseApplication.getInstance(), folder)
    }

    override fun onMediaSelected(folder: AlbumFolder?) {
        delegate.selectFolder(BaseApplication.getInstance(), folder)
    }
}
