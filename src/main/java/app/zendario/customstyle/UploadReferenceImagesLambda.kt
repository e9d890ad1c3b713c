/*
 * Uploads reference images one at a time and reuses any item that already has a non-blank CDN URL.
 * It calls onSuccess with the full list, in input order, only when every item has a URL; an empty
 * input gives an empty list.
 */
package app.zendario.customstyle

import app.toast.ToastUtils2
import app.util2.StringResources as ResourceHost
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceImageItem
import app.zendario.uploadImage

/**
 * 连续上传参考图，遇到首个失败时立即短 Toast 并回调 [onFailure]。
 */
class UploadReferenceImagesLambda(
    val sourceImages: List<ReferenceImageItem>,
    val viewModel: CustomStyleViewModel,
    val onFailure: () -> Unit,
    val onSuccess: (List<ReferenceImageItem>) -> Unit
) {
    suspend operator fun invoke() {
        val uploaded = ArrayList<ReferenceImageItem>()
        for (item in sourceImages) {
            val existingCdn = item.cdnUrl?.trim()?.takeIf { it.isNotBlank() }
            if (existingCdn != null) {
                uploaded.add(item.copy(cdnUrl = existingCdn))
                continue
            }
            var cdnResult: String? = null
            var errMsg: String? = null
            // Results are read from the callbacks right after this call returns, so only a
            // callback that runs before the return counts; otherwise the item fails.
            viewModel.imageUploader.uploadImage(
                imageData = item.imageData,
                uploadType = 9,
                onSuccess = { url, _ -> cdnResult = url },
                onFailure = { msg, _ -> errMsg = msg }
            )
            // A blank or whitespace-only URL counts as a failure.
            val cdn = cdnResult?.trim().takeIf { !it.isNullOrBlank() }
            if (cdn != null) {
                uploaded.add(item.copy(cdnUrl = cdn))
            } else {
                ToastUtils2.shortToast(
                    errMsg
                        ?: ResourceHost.getString(R.string.home_ai_image_upload_failed)
                )
                onFailure()
                // Items uploaded before the failure are discarded, and onSuccess is not called.
                return
            }
        }
        onSuccess(uploaded)
    }
}
