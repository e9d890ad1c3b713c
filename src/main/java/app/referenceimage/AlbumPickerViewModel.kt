/*
 * Supplies the album picker's gallery data by forwarding each overridden state flow and action to
 * one AlbumDataManager. Initialization runs the base setup before the manager reloads its folders
 * with the application instance. Folders load after a permission grant only when partial
 * read-storage access is actually held.
 */
package app.referenceimage

import mfis.AlbumDataManager
import androidx.lifecycle.viewModelScope
import app.gallery.AlbumFolder
import app.gallery.MediaStoreFile
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType

class AlbumPickerViewModel : CameraCaptureViewModel() {

    /**
     * The manager receives viewModelScope, the scope tied to this view model's lifetime.
     */
    private val delegate = AlbumDataManager(viewModelScope)
    override val galleryImages = delegate.uiState
    override val albumFolders = delegate.folders
    override val selectedFolder = delegate.selectedFolder
    override val isFolderListVisible = delegate.loading

    override fun initialize(maxImages: Int, sourceImages: List<MediaStoreFile>) {
        super.initialize(maxImages, sourceImages)
        delegate.reloadFolders(BaseApplication.getInstance())
    }

    override fun onPermissionGranted() {
        // If partial read-storage permission is missing at this point, the grant callback loads
        // nothing.
        if (PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)) {
            delegate.loadAllFolders(BaseApplication.getInstance())
        }
    }

    override fun toggleFolderList() {
        delegate.toggleVisibility()
    }

    override fun loadMore() {
        delegate.loadMore()
    }

    override fun loadFolderCovers(folder: AlbumFolder) {
        delegate.loadFolderCovers(BaseApplication.getInstance(), folder)
    }

    override fun selectFolder(folder: AlbumFolder?) {
        delegate.selectFolder(BaseApplication.getInstance(), folder)
    }
}
