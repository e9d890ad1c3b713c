/*
 * Submits the style-select answer as a one-element option list under the given style id, awaiting
 * the step use case without reading its result.
 */
package app.onboarding

import com.callelor.moment.common.bean.brarotia.OnboardStepRequest

/**
 * 风格选择提交Job
 * 负责STYLE_SELECT步骤的提交
 */
internal class SubmitStyleStepJob(
    private val viewModel: BraroTiaViewModel,
    private val styleId: String,
    private val answer: String
) {
    suspend fun run() {
        val request = OnboardStepRequest.style(
            questionId = styleId,
            optionIds = listOf(answer)
        )
        viewModel.submitOnboardStepUseCase.execute(request)
    }
}
