/*
 * Goes through the items in order, reusing a trimmed, non-blank cdnUrl or else uploading the image
 * data and reading back the URL that the uploader's callbacks stored. The first upload without a
 * usable URL shows a toast, calls onFailure and stops, so onSuccess is called at most once, with
 * the full list. The finally block clears the view model's upload job and uploading flag, but only
 * while that job is still this coroutine's job.
 */
package app.referenceimage

import app.zendario.uploadImage
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceImageItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job

/**
 * 上传 cdnUrl 为空的 item，结果收集到列表后只回调一次。
 */
internal class ImageUploadLambda(
    private val items: List<ReferenceImageItem>,
    private val viewModel: CameraCaptureViewModel,
    private val uploadType: Int,
    private val onFailure: () -> Unit,
    private val onSuccess: (List<ReferenceImageItem>) -> Unit
) {
    suspend operator fun invoke() {
        val mutableState = viewModel.mutableState

        try {
            val uploadedItems = mutableListOf<ReferenceImageItem>()
            items.forEach { item ->
                val cdnUrl = item.cdnUrl?.trim()?.takeIf { it.isNotBlank() }
                if (cdnUrl != null) {
                    // The copy keeps the trimmed URL, so an item holding " x " is passed on as
                    // "x".
                    uploadedItems.add(item.copy(cdnUrl = cdnUrl))
                } else {
                    var successUrl: String? = null
                    var failedMessage: String? = null
                    // 上传结果通过回调写入，返回值不使用
                    viewModel.uploader.uploadImage(
                        imageData = item.imageData,
                        uploadType = uploadType,
                        onSuccess = { url, _ -> successUrl = url },
                        onFailure = { message, _ -> failedMessage = message }
                    )
                    // The URL is read only after uploadImage returns, so a success callback that
                    // fires later counts as a failure. If the coroutine was cancelled meanwhile,
                    // this throws before any toast or callback.
                    currentCoroutineContext().ensureActive()
                    val uploadedUrl = successUrl?.trim()?.takeIf { it.isNotBlank() }
                    if (uploadedUrl == null) {
                        ToastUtils2.shortToast(
                            failedMessage ?: StringResources.getString(R.string.home_ai_image_upload_failed)
                        )
                        onFailure()
                        // Leaves invoke at once, skipping the remaining items and onSuccess; the
                        // finally block still runs.
                        return
                    }

                    uploadedItems.add(item.copy(cdnUrl = uploadedUrl))
                }
            }
            currentCoroutineContext().ensureActive()

            onSuccess(uploadedItems)
        } catch (cancel: CancellationException) {
            // Rethrown so cancellation skips the generic handler below and reports neither a toast
            // nor onFailure.
            throw cancel
        } catch (error: Exception) {
            currentCoroutineContext().ensureActive()
            ToastUtils2.shortToast(StringResources.getString(R.string.home_ai_image_upload_failed))
            onFailure()
        } finally {
            // A newer upload that has replaced uploadJob keeps its own job and its uploading flag.
            if (viewModel.uploadJob == currentCoroutineContext().job) {
                viewModel.uploadJob = null
                mutableState.update { it.copy(isUploading = false) }
            }
        }
    }
}
