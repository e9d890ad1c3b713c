package app.referenceimage

import android.content.ContentUris
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.wellevex.ImageSource
import app.gallery.AlbumFolder
import app.gallery.MediaStoreFile
import app.image.SaveResult
import app.image.MediaStoreUtils
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceImageItem
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import mfis.AlbumDataState

/**
 * Abstract base for picking reference images from the album or the camera; subclasses supply the
 * album flows and folder handling, while this class owns the selection, camera-save and upload
 * state. cameraMediaStoreFactory is called once per save, and cameraIoDispatcher is where that
 * save runs.
 */
abstract class CameraCaptureViewModel(
    internal val cameraMediaStoreFactory: () -> MediaStoreUtils = { MediaStoreUtils(BaseApplication.instance) },
    private val cameraIoDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {
    internal val uploader = FileUploader()
    
    // Internal rather than private because ImageUploadLambda and ReferenceImageSaveLambda are
    // handed this view model and may update it; outside code reads the read-only state.
    internal val mutableState = MutableStateFlow(ReferenceImageSelectUiState())
    internal val state = mutableState.asStateFlow()
    
    // Set by selectImages, then cancelled and cleared by resetSession.
    internal var uploadJob: Job? = null
    // 每次重置会话时递增，用于丢弃过期的异步结果
    internal var generation = 0
    // Deleted and cleared whenever the session resets.
    internal var cameraOutputFile: File? = null
    // 保存到相册失败、等待重试或丢弃的照片
    internal var pendingPhoto: PendingPhoto? = null
    
    /**
     * 是否支持选择图片功能
     */
    open val isSupported: Boolean = true

    // Album content, its folders, the selected folder (null: recent) and whether the folder list is shown.
    abstract val galleryImages: StateFlow<AlbumDataState>
    abstract val albumFolders: StateFlow<List<AlbumFolder>>
    abstract val selectedFolder: StateFlow<AlbumFolder?>
    abstract val isFolderListVisible: StateFlow<Boolean>

    abstract fun onPermissionGranted()
    open fun refreshPermissionState() {
        mutableState.update { 
            it.copy(hasFullPermission = PermissionProxy.hasPermissions(PermissionType.READ_STORAGE))
        }
    }
    // The grant callback refreshes hasFullPermission before calling onPermissionGranted, so the
    // subclass already sees the new flag.
    open fun requestStorageAccess() {
        PermissionUtil.requestStorage({
            mutableState.update {
                it.copy(hasFullPermission = PermissionProxy.hasPermissions(PermissionType.READ_STORAGE))
            }
            onPermissionGranted()
        })
    }
    open fun openSettings() = PermissionProxy.gotoSetting(PermissionType.STORAGE)

    abstract fun selectFolder(folder: AlbumFolder?)
    abstract fun toggleFolderList()
    abstract fun loadMore()

    // resetSession runs first, so any older upload or save is cancelled or invalidated before the
    // new limit is set; the base class does not read sourceImages.
    open fun initialize(maxImages: Int, sourceImages: List<MediaStoreFile> = emptyList()) {
        resetSession()
        mutableState.update { 
            it.copy(
                maxImages = maxImages,
                hasFullPermission = PermissionProxy.hasPermissions(PermissionType.READ_STORAGE),
                selectedImages = emptyList(),
                capturedImages = emptyList()
            )
        }
    }
    
    fun selectImages(
        onSuccess: (List<ReferenceImageItem>) -> Unit,
        onError: () -> Unit = {},
        autoOpenImagePicker: Boolean = true,
        uploadType: Int = 2
    ) {
        // No new upload while one is running, a camera photo is being saved, or a failed save is
        // waiting for the user.
        if (mutableState.value.isUploading || mutableState.value.isSavingPhoto || mutableState.value.hasCameraSaveError) return
        val selected = mutableState.value.selectedImages
        // An empty selection returns without calling onSuccess or onError.
        if (selected.isEmpty()) return
        // With autoOpenImagePicker false, the selection goes straight to onSuccess and isUploading
        // is never set.
        if (!autoOpenImagePicker) {
            onSuccess(selected)
            return
        }

        // Setting the flag before launching makes a second tap stop at the guard above.
        mutableState.update { it.copy(isUploading = true) }

        // The coroutine starts LAZY so that uploadJob is assigned before the body runs, and
        // resetSession can always cancel it.
        viewModelScope.launch(start = CoroutineStart.LAZY) {
            ImageUploadLambda(selected, this@CameraCaptureViewModel, uploadType, onError, onSuccess)()
        }.also { uploadJob = it }.start()
    }
    
    // Throws IOException on failure. The temporary file is deleted only after the saved entry is
    // found, so a failed save keeps it for a retry.
    open suspend fun saveCameraPhotoToGallery(pendingPhoto: PendingPhoto): MediaStoreFile {
        return withContext(cameraIoDispatcher) {
            val mediaStore = cameraMediaStoreFactory()
            // The URI is stored on pendingPhoto after the first successful insert. If the insert
            // succeeds but the lookup below throws, a retry skips savePhotoToGallery and does not
            // save the photo a second time.
            val contentUri = pendingPhoto.contentUri
                ?: when (val result = mediaStore.savePhotoToGallery(pendingPhoto.file)) {
                    is SaveResult.Failure -> throw IOException(result.message)
                    is SaveResult.Success -> result.uri
                }.also { pendingPhoto.contentUri = it }
            // The row id parsed from the end of the content URI is used to read back the saved
            // entry.
            val savedPhoto = mediaStore.getImagesByDate(ContentUris.parseId(contentUri))?.mediaStoreFile
                ?: throw IOException("Saved camera photo is unavailable")
            pendingPhoto.file.delete()
            savedPhoto
        }
    }

    internal fun saveCapturedPhoto(pendingPhoto: PendingPhoto) {
		// Snapshot of the session counter; if resetSession runs while the save is in flight, the
		// counter moves on and the save's result is dropped.
		val taskId = generation
        // The saving flag also blocks addCameraPhoto and selectImages until the save lambda
        // changes it.
        mutableState.update { it.copy(isSavingPhoto = true, hasCameraSaveError = false) }
        // UNDISPATCHED runs the lambda at once on the calling thread up to its first suspension,
        // instead of waiting for a dispatch.
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            ReferenceImageSaveLambda(taskId, this@CameraCaptureViewModel, pendingPhoto)()
        }
    }

    // Retries the failed save of the kept photo; the error dialog closes while it runs.
    fun retryCameraPhotoSave() {
        val photo = pendingPhoto ?: return
        // Cleared before the retry starts, so a second tap during the save finds nothing and
        // returns.
        pendingPhoto = null
        saveCapturedPhoto(photo)
    }

    fun discardFailedCameraPhoto() = clearPendingPhoto()

    // The overlay has left composition: the session ends, with any pending upload or camera file.
    fun onOverlayDisposed() = resetSession()

    // After settings or the camera, the storage permission may have changed.
    fun refreshOnResume() = refreshPermissionState()

    // Deletes the local file of the kept photo; isSavingPhoto is left unchanged.
    fun clearPendingPhoto() {
        pendingPhoto?.file?.delete()
        pendingPhoto = null
        mutableState.update { it.copy(hasCameraSaveError = false) }
    }
    
    internal fun addCameraPhoto(photo: MediaStoreFile) {
		val capturedPhotoPath = photo.file.path
        // A photo whose path is already captured is ignored, so the same result delivered twice
        // adds only one entry.
        if (mutableState.value.capturedImages.any { it.file.path == capturedPhotoPath }) {
            return
        }
        // When the selection is full, the photo is not added to capturedImages either; for
        // example, with maxImages 3 and three images selected, it is dropped.
        if (mutableState.value.isUploading || mutableState.value.isSavingPhoto || mutableState.value.selectedImages.size >= mutableState.value.maxImages) {
            return
        }
        // The photo is prepended to capturedImages before toggleImageSelection runs, so that it is
        // tagged as a camera source.
        mutableState.update { it.copy(capturedImages = listOf(photo) + it.capturedImages) }
        toggleImageSelection(photo)
    }
    
    fun toggleImageSelection(mediaStoreFile: MediaStoreFile) {
		val targetPath = mediaStoreFile.file.path
        // The check and the change happen inside one update, so they are applied together to the
        // same snapshot of the state.
        mutableState.update {
			var uiState = it
            val selectList = uiState.selectedImages

            // The same path toggles the image. If it is selected it is removed; if not, it is
            // added only when there is room, and otherwise the state is returned unchanged. For
            // example, with maxImages 2 and two images selected, tapping a third image does
            // nothing.
            if (selectList.any { item -> item.imageData.path == targetPath }) {
                uiState = uiState.copy(selectedImages = selectList.filter { item -> item.imageData.path != targetPath })
            } else if (selectList.size < uiState.maxImages) {
                val source = if (uiState.capturedImages.any { captured -> captured.file.path == targetPath }) {
                    ImageSource.TYPE_CAMERA.value
                } else {
                    ImageSource.TYPE_ALBUM.value
                }
				// Each add gets a new UUID, so an image that is deselected and then selected again
				// gets a different id. The type is always TYPE_ALBUM, and only photoSource tells
				// camera and album images apart.
				val newItem = ReferenceImageItem(
                    UUID.randomUUID().toString(),
                    ImageData(
                        type = ImageType.TYPE_ALBUM,
                        path = targetPath!!,
                        photoSource = source
                    )
                )

                uiState = uiState.copy(selectedImages = selectList + newItem)
            }
            uiState
        }
    } 

    // Raising generation makes any save still running, which captured the old value, drop its
    // result. maxImages and hasFullPermission are kept.
    private fun resetSession() {
        generation++
        uploadJob?.cancel()
        uploadJob = null
        cameraOutputFile?.delete()
        cameraOutputFile = null
        clearPendingPhoto()
        mutableState.update {
			it.copy(
                selectedImages = emptyList(),
                capturedImages = emptyList(),
                isUploading = false,
                isSavingPhoto = false,
                hasCameraSaveError = false
            )
        }
    }
    
    abstract fun loadFolderCovers(folder: AlbumFolder)

    // Final, so no subclass can skip releasing the upload job and the temporary files.
    final override fun onCleared() {
        resetSession()
    }

    // Pairs the local photo file with the gallery URI it gets once inserted; the URI stays null
    // until the first successful insert.
    class PendingPhoto(
        val file: File,
    ) {
        var contentUri: Uri? = null
    }
}
