/*
 * Holds the state of a feedback form: the text, a contact field, up to four picked images with
 * their upload status, a loading flag and a preview Uri. Each value is a private-style
 * MutableStateFlow paired with a read-only StateFlow view. Picking an image goes through
 * feedbackLauncher, which must be set first. The picked image is added as uploading, then updated
 * with its URL when FileUploader finishes. submit builds one request from the current values,
 * shows a success or failure toast and always clears loading at the end.
 */
package oilo

import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.state.model.AlbumPickerInitParam
import app.toast.ToastUtils2
import app.util2.StringResources

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.home.page.settings.feedback.api.FeedbackApi
import com.callelor.moment.home.page.settings.feedback.api.FeedbackRequestBody
import com.callelor.moment.home.HomeStrings as HomeStringsIds
import com.callelor.moment.home.page.data.ImageData

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 问题反馈页面ViewModel
 *
 * 管理问题反馈页面的UI状态，提供以下功能：
 * 1. 文本输入管理（反馈内容）
 * 2. 图片选择管理（最多4张）
 * 3. 图片预览和删除
 */
class FeedbackViewModel : ViewModel() {

    // 文件上传服务实例
    @JvmField val uploader = FileUploader()

    /**
     * 相册选择器启动器引用
     */
    @JvmField var feedbackLauncher: ((AlbumPickerInitParam) -> Unit)? = null

    /**
     * Feedback text; submit sends it as content, and an empty string becomes null.
     */
    @JvmField val contentState = MutableStateFlow("")
    @JvmField val content: StateFlow<String> = contentState.asStateFlow()

    /**
     * Despite its name, submit sends this value as the email field of the request, again null when
     * empty.
     */
    @JvmField val descriptionState = MutableStateFlow("")
    @JvmField val description: StateFlow<String> = descriptionState.asStateFlow()

    /**
     * At most four entries, matched by imageData.path. url stays null until its upload returns,
     * and submit skips entries without a url.
     */
    @JvmField val selectedImagesState = MutableStateFlow<List<ImageUploadState>>(emptyList())
    @JvmField val selectedImages: StateFlow<List<ImageUploadState>> = selectedImagesState.asStateFlow()

    @JvmField val loadingState = MutableStateFlow(false)
    @JvmField val loading: StateFlow<Boolean> = loadingState.asStateFlow()

    /**
     * Set to the image path parsed as a Uri when an image is tapped for preview.
     */
    @JvmField val resultState = MutableStateFlow<Uri?>(null)
    @JvmField val result: StateFlow<Uri?> = resultState.asStateFlow()

    /**
     * 打开相册选择器
     *
     * 通过回调处理选中的图片。
     */
    fun launchAlbumPicker() {
        // If feedbackLauncher has not been assigned, the call does nothing. The picker runs in
        // single-select mode, and the callback returns true after handling the selection.
        feedbackLauncher?.invoke(
            AlbumPickerInitParam(
                "feedback",
                useMultiSelectMode = false,
                imageSelectedAction = { images, _ ->
                    handleImageSelected(images)
                    true
                },
            )
        )
    }

    /**
     * 处理图片选择回调
     *
     * 接收选中的图片数据，生成上传状态并启动上传
     */
    private fun handleImageSelected(image: List<ImageData>?) {
        val state = selectedImagesState
        // A null or empty selection returns without change; only the first image is used.
        val first = image?.firstOrNull() ?: return
        val currentList = state.value
        // With three entries a fourth is added; with four the pick is silently dropped.
        if (currentList.size < 4) {
            state.value = currentList + ImageUploadState(imageData = first, isUploading = true)
            // The upload runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
            viewModelScope.launch {
                // 上传图片并更新其上传状态
                val url = uploader.upload(first.path)
                // Reads the list again instead of reusing currentList, because picks or deletions
                // may have happened during the upload. If the entry was deleted meanwhile, nothing
                // matches and it is not re-added.
                selectedImagesState.value = selectedImagesState.value.map {
                    if (it.imageData.path == first.path) it.copy(url = url, isUploading = false) else it
                }
            }
        }
    }

    /**
     * 提交反馈：内容、已上传图片地址和联系方式一起提交。空的图片列表和空文本以 null 发送。
     * Loading is cleared on success, failure and exception alike; [onSuccess] runs only when the
     * server accepts the feedback.
     */
    suspend fun submit(source: String?, onSuccess: () -> Unit) {
        try {
            // For example, three images with one still uploading send two URLs. No URLs at all
            // send null.
            val imageUrls = selectedImagesState.value
                .mapNotNull { it.url }
                .takeIf { it.isNotEmpty() }
            val requestBody = FeedbackRequestBody(
                content = contentState.value.takeIf { it.isNotEmpty() },
                images = imageUrls,
                email = descriptionState.value.takeIf { it.isNotEmpty() },
                source = source?.takeIf { it.isNotBlank() },
            )
            val response = FeedbackApi.getInstance().submitFeedback(requestBody)
            if (response.isSuccess()) {
                ToastUtils2.shortToast(StringResources.getString(HomeStringsIds.home_feedback_submit_success))
                onSuccess()
            } else {
                ToastUtils2.shortToast(StringResources.getString(HomeStringsIds.home_feedback_submit_failed))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ToastUtils2.shortToast(StringResources.getString(HomeStringsIds.home_feedback_submit_failed))
        } finally {
            loadingState.value = false
        }
    }

    companion object {
        /**
         * Uses a SupervisorJob so one failed child does not cancel the others. It runs on the IO
         * dispatcher and is not tied to the ViewModel's lifecycle.
         */
        internal val logUploadScope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))

        // 打开相册选择器
        @JvmStatic
        fun launchFeedback(viewModel: FeedbackViewModel) {
            viewModel.launchAlbumPicker()
        }

        // 提示需要存储权限
        @JvmStatic
        fun showHint() {
            ToastUtils2.shortToast(
                StringResources.getString(
                    HomeStringsIds.home_feedback_storage_permission
                )
            )
        }
    }
}
