/*
 * Uploads one image through ImageUploader and reports the result back into the owning
 * EvleVoViewModel. run passes along the view model's uploader, label and optional project id. On
 * success it clears the processing flag and gives onSaved a copy of the image data, rewritten as a
 * network image pointing at the returned url. On failure it clears the flag, shows a toast and
 * calls triggerBackAction.
 */
package app.evlevo

import app.zendario.ImageUploader
import lacp.LogUtils
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import kotlinx.coroutines.flow.update

/**
 * 图片上传
 */
class UploadImageLambda(private val viewModel: EvleVoViewModel, private val imageData: ImageData) {

    suspend fun run() {
        val uploader = viewModel.uploader
        // Both callbacks reset isProcessing, so the processing flag is cleared however the upload
        // ends; onSaved and triggerBackAction are optional and are skipped when null.
        ImageUploader.uploadImage(
            uploader = uploader,
            imageData = imageData,
            uploadType = 2,
            toString = viewModel.toStringLabel,
            projectId = viewModel.imageState?.projectId,
            onSuccess = { url, urlGuid ->
                LogUtils.debug("EvleVoViewModel", "图片上传成功: $url")
                // 上传成功，更新UI状态并调用回调
                viewModel.mutableUiState.update { it.copy(isProcessing = false) }
                val updatedImageData = imageData.copy(
                    type = ImageType.TYPE_NETWORK,
                    path = url,
                    urlGuid = urlGuid,
                    url = url
                )
                LogUtils.debug("EvleVoViewModel", "调用 onCropComplete 回调...")
                viewModel.onSaved?.invoke(updatedImageData)
                LogUtils.debug("EvleVoViewModel", "========== handleSaveClicked 结束 ==========")
            },
            onFailure = { error, code ->
                LogUtils.error("EvleVoViewModel", "图片上传失败: $error")
                viewModel.mutableUiState.update { it.copy(isProcessing = false) }
                ToastUtils2.shortToast(StringResources.getString(R.string.home_ai_image_upload_failed))
                viewModel.triggerBackAction?.invoke()
                LogUtils.debug("EvleVoViewModel", "========== handleSaveClicked 失败结束 ==========")
            }
        )
    }
}
