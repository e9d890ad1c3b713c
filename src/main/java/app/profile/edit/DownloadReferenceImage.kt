/*
 * Downloads a reference image and opens the crop screen on it at the given starting crop area,
 * sending the result to UploadAvatarCallback. A request counts as current only while its requestId
 * equals the view model's lastClickTime, which a newer click overwrites.
 */
package app.profile.edit

import app.navigation2.toNavigationAction
import app.state.model.ActionType
import app.state.model.AvatarCropInitParam
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.bean.wss.CropArea
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update

internal class DownloadReferenceImage(
    private val viewModel: AvatarViewModel,
    private val referenceUrl: String,
    private val requestId: Long,
    private val cropArea: CropArea,
) {
    suspend fun run(scope: CoroutineScope) {
        try {
            val referenceImage = viewModel.downloadOcReferenceImageData(referenceUrl)
            // If the scope was cancelled during the download, this throws and skips all UI work;
            // the finally block still runs.
            scope.ensureActive()
            // A newer request has replaced this one
            if (requestId != viewModel.lastClickTime) return

            // The loading flag is cleared before the null check, so the spinner stops on a failed
            // download too.
            viewModel.uiStateFlow.update { it.copy(showOcReferenceLoading = false) }
            // A null download shows a short failure toast and opens no crop screen.
            if (referenceImage == null) {
                ToastUtils2.shortToast(
                    StringResources.getString(R.string.home_image_merge_download_failed),
                )
                return
            }

            viewModel.navigatorDispatcher.emit(
                AvatarCropInitParam(
                    source = "mine",
                    imageData = referenceImage,
                    initialCropArea = cropArea,
                    avatarCropAction = ActionType.ACTION_USE_CALL_BACK,
                    imageCropCallBack = UploadAvatarCallback(viewModel)::invoke,
                ).toNavigationAction(),
            )
        } finally {
            // Only the still-current request clears pendingJob; a stale request must not drop the
            // handle of the newer job that replaced it.
            if (requestId == viewModel.lastClickTime) {
                viewModel.pendingJob = null
            }
        }
    }
}
