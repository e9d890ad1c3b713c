/*
 * Uploads a picked image and routes the outcome. A non-blank URL is stored in state, and only
 * while the base-image step is current does the code advance the step, track completion and submit
 * the URL. A blank URL or a failure goes to the base-image failure handler.
 */
package app.onboarding

import androidx.lifecycle.viewModelScope
import app.zendario.uploadImage
import app.brarotia.OnboardStep
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import analytics.onboarding.OnboardingAnalytics
import com.callelor.moment.common.bean.brarotia.OnboardStepType

/**
 * 上传图片并更新状态。
 */
internal suspend fun BraroTiaViewModel.uploadImage(imageData: ImageData) {
    val onSuccess = { url: String, _: String -> onImageUploaded(url) }
    val onFailed = { message: String, _: Int -> onImageUploadFailed(message) }

    // The extra callback arguments, a second string on success and an int on failure, are dropped;
    // only the URL or the message is used.
    imageUploadUseCase.uploadImage(
        imageData = imageData,
        sceneType = 14,
        onSuccess = onSuccess,
        onFailed = onFailed
    )
}

internal fun BraroTiaViewModel.onImageUploaded(url: String) {
    if (url.isBlank()) {
        handleBaseImageUploadFailure("")
        return
    }
    _uiState.update { it.copy(uploadedBaseImageUrl = url) }
    val text = _uiState.value.transitTextConfigs[OnboardStep.BASE_IMAGE_UPLOAD]
    // The URL is saved before this check, so it stays in state even if the user has already left
    // the base-image step.
    if (_uiState.value.currentStep != OnboardStep.BASE_IMAGE_UPLOAD) {
        return
    }
    val subtitle = text?.subtitle.orEmpty()
    moveToNextStep()
    OnboardingAnalytics.trackStepComplete(
        stepType = OnboardStepType.IMAGE_UPLOAD,
        isSkipped = false,
        sourceElementName = subtitle
    )
    // The step submission runs in its own coroutine after moveToNextStep, so the UI advances
    // without waiting for the request.
    viewModelScope.launch {
        uploadBaseImage(url)
    }
}

internal fun BraroTiaViewModel.onImageUploadFailed(message: String) {
    handleBaseImageUploadFailure(message)
}
