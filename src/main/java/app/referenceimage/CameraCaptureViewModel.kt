package app.referenceimage

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.wellevex.ImageSource
import app.gallery.CapturedMedia
import app.gallery.ImageItem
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

internal abstract class CameraCaptureViewModel(
    private val cameraMediaStoreFactory: () -> MediaStoreUtils = { MediaStoreUtils(BaseApplication.instance) },
    private val cameraIoDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {
    private val uploader = FileUploader()
    
    private val _state = MutableStateFlow(ReferenceImageSelectUiState())
    val state = _state.asStateFlow()
    
    private var job: Job? = null
    // 每次重置会话时递增，用于丢弃过期的异步结果
    private var generation = 0
    private var cameraOutputFile: File? = null
    // 保存到相册失败、等待重试或丢弃的照片
    private var pendingPhoto: PendingPhoto? = null
    
    /**
     * 是否支持选择图片功能
     */
    open val isSupported: Boolean = true

    abstract val galleryImages: StateFlow<List<ImageItem>>
    abstract val recentImages: StateFlow<List<ImageItem>>
    abstract val albumImages: StateFlow<List<ImageItem>>
    abstract val selectedImages: StateFlow<List<ReferenceImageItem>>

    abstract fun onPermissionGranted()
    open fun updateStoragePermission() {
        _state.update { 
            it.copy(hasFullPermission = PermissionProxy.hasPermissions(PermissionType.READ_STORAGE))
        }
    }
    open fun handlePartialPermissionRequest() {
        PermissionUtil.requestStorage({
            _state.update {
                it.copy(hasFullPermission = PermissionProxy.hasPermissions(PermissionType.READ_STORAGE))
            }
            onPermissionGranted()
        })
    }
    open fun openSettings() = PermissionProxy.gotoSetting(PermissionType.STORAGE)

    abstract fun onMediaSelected(media: CapturedMedia)
    abstract fun onCaptureCancelled()
    abstract fun onCaptureFailed()

    open fun initialize(maxImages: Int, sourceImages: List<ReferenceImageItem> = emptyList()) {
        resetSession()
        _state.update { 
            it.copy(
                maxImages = maxImages,
                hasFullPermission = PermissionProxy.hasPermissions(PermissionType.READ_STORAGE),
                selectedImages = emptyList(),
                capturedImages = emptyList()
            )
        }
    }
    
    fun handleSelectFinish(
        onSuccess: (List<ReferenceImageItem>) -> Unit,
        onError: () -> Unit = {},
        autoOpenImagePicker: Boolean = true,
        maxImages: Int = 2
    ) {
        // Finishing is refused while an upload or capture is running, or while a failed camera
        // save awaits retry or discard.
        if (_state.value.isUploading || _state.value.isCapturing || _state.value.hasCameraSaveError) return
        val selected = _state.value.selectedImages
        if (selected.isEmpty()) return
        // Without the picker flow, the local selection is returned as is, without uploading.
        if (!autoOpenImagePicker) {
            onSuccess(selected)
            return
        }

        _state.update { it.copy(isUploading = true) }

        // The coroutine starts LAZY so that job is assigned before the body runs, and resetSession
        // can always cancel it.
        viewModelScope.launch(start = CoroutineStart.LAZY) {
            val uploadedUrls = try {
                uploader.upload(selected, maxImages)
            } catch (_: Throwable) {
                _state.update { it.copy(isUploading = false) }
                onError()
                return@launch
            }

            // A missing URL at an index leaves that item's uri null.
            onSuccess(selected.mapIndexed { index, item ->
                item.copy(uri = uploadedUrls.getOrNull(index))
            })
        }.also { job = it }.start()
    }
    
    open suspend fun saveCameraPhotoToGallery(pendingPhoto: PendingPhoto): ImageItem {
        return withContext(cameraIoDispatcher) {
            val mediaStore = cameraMediaStoreFactory()
            val contentUri = pendingPhoto.contentUri
                ?: mediaStore.insertImage(pendingPhoto.file).also { pendingPhoto.contentUri = it }
            val savedPhoto = mediaStore.queryImage(contentUri)
            // The temp file is deleted only after the query succeeds, so a failed save still has
            // its source file for a retry.
            pendingPhoto.file.delete()
            savedPhoto
        }
    }

    protected fun startCapture(pendingPhoto: PendingPhoto) {
		// Snapshot of the session counter; if resetSession runs while the save is in flight, the
		// counter moves on and the result below is dropped.
		val taskId = generation
        _state.update { it.copy(isCapturing = true, hasCameraSaveError = false) }
        // UNDISPATCHED runs the coroutine body on the calling thread until its first suspension,
        // which happens inside the IO switch.
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            try {
				val savedPhoto = saveCameraPhotoToGallery(pendingPhoto)
                if (generation != taskId) {
                    return@launch
                }
                this@CameraCaptureViewModel.pendingPhoto = null
                _state.update { it.copy(isCapturing = false) }
				// isCapturing must already be false here, or addSelectedPhoto's guard would reject
				// the saved photo.
				addSelectedPhoto(savedPhoto)
            } catch (_: Throwable) {
                if (generation != taskId) {
                    return@launch
                }
                // Kept so the failed save can be retried or discarded through clearPendingPhoto.
                this@CameraCaptureViewModel.pendingPhoto = pendingPhoto
                _state.update { 
                    it.copy(
                        isCapturing = false, 
                        hasCameraSaveError = true
                    ) 
                }
            }
        }
    }

    fun clearPendingPhoto() {
        pendingPhoto?.file?.delete()
        pendingPhoto = null
        _state.update { it.copy(hasCameraSaveError = false) }
    }
    
    protected fun addSelectedPhoto(photo: ImageItem) {
		val capturedPhotoPath = photo.file.path
        // A photo whose path is already captured is ignored, so it is never toggled off by
        // accident.
        if (_state.value.capturedImages.any { it.file.path == capturedPhotoPath }) {
            return
        }
        if (_state.value.isUploading || _state.value.isCapturing || _state.value.selectedImages.size >= _state.value.maxImages) {
            return
        }
        // The photo is prepended to capturedImages before addCapturedPhoto runs, so that it is
        // tagged as a camera source.
        _state.update { it.copy(capturedImages = listOf(photo) + it.capturedImages) }
        addCapturedPhoto(photo)
    }
    
    protected fun addCapturedPhoto(mediaStoreFile: ImageItem) {
		val targetPath = mediaStoreFile.file.path
        _state.update {
			var s = it
            val selectList = s.selectedImages

            // This toggles: a path that is already selected is removed; otherwise it is added only
            // while below maxImages.
            if (selectList.any { item -> item.imageData.path == targetPath }) {
                s = s.copy(selectedImages = selectList.filter { item -> item.imageData.path != targetPath })
            } else if (selectList.size < s.maxImages) {
                val source = if (s.capturedImages.any { captured -> captured.file.path == targetPath }) {
                    ImageSource.TYPE_CAMERA.value
                } else {
                    ImageSource.TYPE_ALBUM.value
                }
				val newItem = ReferenceImageItem(
                    UUID.randomUUID().toString(),
                    ImageData(
                        type = ImageType.TYPE_ALBUM,
                        path = targetPath!!,
                        source = source
                    )
                )

                s = s.copy(selectedImages = selectList + newItem)
            }
            s
        }
    } 

    private fun resetSession() {
        // The counter is bumped first so that any save still in flight treats its result as stale.
        generation++
        job?.cancel()
        job = null
        cameraOutputFile?.delete()
        cameraOutputFile = null
        // Deletes any photo left over from a failed save and clears the error flag.
        clearPendingPhoto()
        _state.update {
			it.copy(
                selectedImages = emptyList(),
                capturedImages = emptyList(),
                isUploading = false,
                isCapturing = false,
                hasCameraSaveError = false
            )
        }
    }
    
    protected abstract fun onMediaCaptured(capturedMedia: CapturedMedia)

    final override fun onCleared() {
        resetSession()
    }

    class PendingPhoto(
        val file: File,
    ) {
        var contentUri: Uri? = null
    }
}
