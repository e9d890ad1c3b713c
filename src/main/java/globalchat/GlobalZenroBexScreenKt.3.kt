package globalchat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import zendario.input.ChatInputImagePreviewState
import zendario.input.UploadStatus
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.feedback.FeedbackApiHolder
import com.callelor.moment.home.page.main.viewmodel.TabImageSource
import kotlinx.coroutines.CoroutineScope
import lacp.LogUtils
import app.util2.StringResources
import app.toast.ToastUtils2

// Helpers of the global chat debug feedback dialog, plus the builders for the chat input
// image previews and the generation indicator tab image.

private fun debugFeedbackSubmittingState(): MutableState<Boolean> = mutableStateOf(false)

private var MutableState<Boolean>.isSubmitting: Boolean
    get() = value
    set(newValue) {
        value = newValue
    }

// Runs the action only while no feedback submission is in flight.
private fun (() -> Unit).invokeIfNotSubmitting(isSubmitting: MutableState<Boolean>) {
    if (!isSubmitting.isSubmitting) {
        invoke()
    }
}

private fun submitFeedback(
    projectId: String,
    feedbackRepo: FeedbackApiHolder,
    scope: CoroutineScope,
    isSubmitting: MutableState<Boolean>,
    feedbackText: MutableState<String>,
    onSubmitSuccess: () -> Unit
) {
    // Drops repeat taps while a request is in flight.
    if (isSubmitting.isSubmitting) return
    val payload = buildGlobalChatDebugFeedbackPayload(projectId, feedbackText.value)
    if (projectId.isBlank()) {
        ToastUtils2.shortToast(StringResources.getString(R.string.home_feedback_project_id_missing))
        return
    }
    if (feedbackText.value.isBlank()) {
        ToastUtils2.shortToast(StringResources.getString(R.string.home_feedback_enter_content))
        return
    }
    // A null payload returns without a toast. Blank id and blank text have already shown their own
    // messages.
    if (payload == null) return
    isSubmitting.isSubmitting = true
    // The flag is cleared in the callback whatever the result, so a failed request allows a retry.
    // Only success calls onSubmitSuccess.
    feedbackRepo.awaitFeedbackDebugEnvelope(payload.projectId, payload.content, scope) { success, _ ->
        isSubmitting.isSubmitting = false
        if (success) {
            onSubmitSuccess()
        }
    }
    // Logs are flushed only when a request was started; the early returns skip this.
    LogUtils.flush()
}

private fun buildChatInputImagePreviewStates(
    images: List<ImageData>,
    imageUploadFailures: List<ImageData>,
): List<ChatInputImagePreviewState> {
    return images.map { image ->
        ChatInputImagePreviewState(
            image,
            when {
                // Failures are checked before the blank cdnPath test, so an image that failed
                // before it got a CDN path shows FAILED rather than UPLOADING. Matching uses
                // equality, not identity.
                imageUploadFailures.any { it == image } -> UploadStatus.FAILED
                image.cdnPath.isBlank() -> UploadStatus.UPLOADING
                else -> UploadStatus.SUCCEEDED
            },
        )
    }
}

internal fun buildGlobalChatGenerationIndicatorTabImage(
    selectedPreviewImage: ImageData?,
    imageUrl: String
): TabImageSource? {
    // Prefer the uploaded CDN image, then the local path, then the fallback image URL.
    selectedPreviewImage
        ?.cdnPath
        ?.takeIf { it.isNotBlank() }
        ?.let { OssUrlUtils.toDownloadUrl(it) }
        ?.let { return TabImageSource("network", it) }

    selectedPreviewImage
        ?.path
        ?.takeIf { it.isNotBlank() }
        ?.let { return TabImageSource("network", it) }

    // Returns null when cdnPath, path and imageUrl are all blank.
    return imageUrl
        .takeIf { it.isNotBlank() }
        ?.let { TabImageSource.ofLocal(it) }
}
