/*
 * Crops the loaded avatar bitmap to the on-screen frame, uploads it, and sends the url down one of
 * two paths chosen by the crop request: a caller callback followed by going back, or a profile
 * update followed by navigation. The save spinner is switched on before cropping. It is switched
 * off on upload failure or when the profile update reports back.
 */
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
import app.result.VoidCallback
import app.state.model.ActionType
import app.toast.ToastUtils
import app.util2.StringResources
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
    // With no bitmap loaded, the function returns before the spinner is shown.
    val bitmap = _avatarBitmap.value ?: return

    _uiState.update { it.copy(showSaveLoading = true) }

    val computedCropArea = ImageCropUtils.computeCropArea(
        bitmap, cropSize, baseScale, zoom, offset
    )

    // The pixel crop runs on the IO dispatcher. The crop area above is computed from the same
    // size, scale, zoom and offset inputs.
    val bitmapToUpload = withContext(Dispatchers.IO) {
        ImageCropUtils.cropBitmap(bitmap, cropSize, baseScale, zoom, offset)
    }

    val imageData = ImageData(ImageType.TYPE_BITMAP, bitmapToUpload)
    // A blank url means the upload failed.
    val imageUrl = uploader.upload(imageData, 3)
    if (imageUrl.isNotBlank()) {
        onCroppedImageReady(imageData, computedCropArea, imageUrl)
    } else {
        _uiState.update { it.copy(showSaveLoading = false) }
        val message = StringResources.getString(R.string.home_upload_failed, "")
        AppLogger.logE(message)
        ToastUtils.shortToast(message)
    }
}

private fun AvatarCropViewModel.onCroppedImageReady(
    uploadData: ImageData,
    computedCropArea: CropArea,
    imageUrl: String
) {
    val request = cropRequest
    // A null request fails this check and takes the profile-update branch.
    if (request?.avatarCropAction == ActionType.ACTION_USE_CALL_BACK) {
        viewModelScope.launch {
            // The caller receives the uploaded image with its crop area, then the screen closes.
            request.imageCropCallBack?.invoke(navKey, uploadData.copy(cdnPath = imageUrl), computedCropArea)
            triggerBackAction()
        }
    } else {
        // updateAvatar launches its own coroutine, so this call returns before either callback
        // method runs.
        updateAvatar(imageUrl, object : VoidCallback {
            override fun onSuccess() {
                _uiState.update { it.copy(showSaveLoading = false) }
                navigateToMineProfile()
            }

            override fun onFailed(error: String) {
                _uiState.update { it.copy(showSaveLoading = false) }
                ToastUtils.shortToast(error)
            }
        })
    }
}
