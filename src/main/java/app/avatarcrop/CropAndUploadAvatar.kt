package app.avatarcrop

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.wss.CropArea
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import app.imagecrop.ImageCropUtils
import lacp.AppLogger
import app.state.model.ActionType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun AvatarCropViewModel.cropAndUploadAvatar(
    cropSize: Size,
    baseScale: Float,
    zoom: Float,
    offset: Offset
) {
    // Without a loaded bitmap nothing is cropped or uploaded, and isUploading stays unchanged.
    val bitmap = mutableAvatarBitmap.value ?: return

    // Cleared on upload failure or after a successful avatar update; the ACTION_USE_CALL_BACK
    // branch below does not clear it.
    _uiState.update { it.copy(isUploading = true) }

    // Takes the same inputs as cropBitmap, so the area matches the uploaded image.
    val computedCropArea = ImageCropUtils.computeCropArea(
        bitmap, cropSize, baseScale, zoom, offset
    )

    // Cropping runs on the IO dispatcher, off the caller's dispatcher.
    val bitmapToUpload = withContext(Dispatchers.IO) {
        ImageCropUtils.cropBitmap(bitmap, cropSize, baseScale, zoom, offset)
    }

    val imageData = ImageData(ImageType.TYPE_BITMAP, bitmapToUpload)
    uploader.uploadImage(
        imageData = imageData,
        uploadType = 3,
        onSuccess = { imageUrl, _ ->

            onCroppedImageReady(imageData, computedCropArea, imageUrl)
        },
        onError = { message, _ ->
            viewModelScope.launch {
                _uiState.update { it.copy(isUploading = false) }

                showToast?.let { toast ->
                    toast(AppLogger.getLogE(app.util2.StringResources.getString(R.string.home_upload_failed, message)))
                }
            }
        }
    )
}

private fun AvatarCropViewModel.onCroppedImageReady(
    uploadData: ImageData,
    computedCropArea: CropArea,
    imageUrl: String
) {
    if (currentRequest?.avatarCropAction == ActionType.ACTION_USE_CALL_BACK) {
        viewModelScope.launch {
            setCallBackImage(uploadData, imageUrl, computedCropArea)
        }
    } else {
        // The flag is cleared and navigation happens only on success.
        updateAvatar(imageUrl) {
            _uiState.update { it.copy(isUploading = false) }
            navigateToHomePage()
            navigateToMine(currentScreenKey)
        }
    }
}
