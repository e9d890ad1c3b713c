/*
 * Submits the base-image upload step with an empty image URL, taking the title and subtitle from
 * the BASE_IMAGE_UPLOAD transit text config of the current UI state.
 */
package app.onboarding

import app.brarotia.OnboardStep
import com.callelor.moment.common.bean.brarotia.OnboardStepRequest

/**
 * BASE_IMAGE_UPLOAD提交Job
 * 负责提交基础图片步骤
 */
internal class UploadBaseImageJob(
    private val viewModel: BraroTiaViewModel
) {
    suspend fun run() {
        val transitTextConfig = viewModel.uiState.value.transitTextConfigs[OnboardStep.BASE_IMAGE_UPLOAD]
        // Blank or missing texts become null rather than being passed on as empty strings.
        val normalizedTitle = transitTextConfig?.title?.takeIf { it.isNotBlank() }
        val normalizedSubtitle = transitTextConfig?.subtitle?.takeIf { it.isNotBlank() }

        val onboardStepRequest = OnboardStepRequest.imageUpload(
            imageUrl = "",
            imageUploadTitle = normalizedTitle,
            imageUploadSubtitle = normalizedSubtitle
        )

        viewModel.submitOnboardStepUseCase.execute(onboardStepRequest)
    }
}
