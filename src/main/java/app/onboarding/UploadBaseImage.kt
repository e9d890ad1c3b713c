/*
 * Submits the uploaded base image URL as an onboarding step. The base-image step's title and
 * subtitle are sent only when they are not blank; otherwise null is sent.
 */
package app.onboarding

import app.brarotia.OnboardStep
import com.callelor.moment.common.bean.brarotia.OnboardStepRequest

internal suspend fun BraroTiaViewModel.uploadBaseImage(imageUrl: String) {
    val text = _uiState.value.transitTextConfigs[OnboardStep.BASE_IMAGE_UPLOAD]
    val title = text?.title?.takeIf { it.isNotBlank() }
    val subtitle = text?.subtitle?.takeIf { it.isNotBlank() }
    val request = OnboardStepRequest.imageUpload(
        imageUrl = imageUrl,
        imageUploadTitle = title,
        imageUploadSubtitle = subtitle
    )
    submitOnboardStepUseCase.execute(request)
}
