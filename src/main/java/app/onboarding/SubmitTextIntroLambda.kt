/*
 * Submits a text-intro onboarding step in two calls. The first is a safety check through the step
 * use case. The second is the real submit, built from the captured UI state and the text. Each
 * failure path resets isSubmitting and shows a toast. On success the result is cached,
 * isSubmitting is cleared, completion is tracked and the view model moves to the next step.
 */
package app.onboarding

import analytics.onboarding.OnboardingAnalytics
import com.callelor.moment.common.bean.brarotia.OnboardStepRequest
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import kotlinx.coroutines.flow.update
import app.brarotia.BraroTiaUiState
import app.util2.StringResources
import toast.ComposeToastUtils
import usecase.SubmitOnboardStepUseCase
import ndur.SubmitOnboardUseCase

class SubmitTextIntroLambda(
    private val viewModel: BraroTiaViewModel,
    private val stepKey: String,
    private val text: String,
    private val uiState: BraroTiaUiState
) {
    suspend operator fun invoke() {
        // 先走安全检测，再提交
        val safetyUseCase = viewModel.submitOnboardStepUseCase
        // A failed check or an unsafe verdict returns early, so the submit request is never built
        // or sent.
        when (val safetyResult = safetyUseCase.execute(OnboardStepRequest.textIntro(stepKey, text))) {
            is SubmitOnboardStepUseCase.Result.Failed -> {
                // Every exit path, including this one, sets isSubmitting back to false.
                viewModel.mutableUiState.update { it.copy(isSubmitting = false) }
                ComposeToastUtils.shortToast(safetyResult.message)
                return
            }
            is SubmitOnboardStepUseCase.Result.Success -> {
                if (!safetyResult.data.safe) {
                    viewModel.mutableUiState.update { it.copy(isSubmitting = false) }
                    ComposeToastUtils.shortToast(StringResources.getString(com.callelor.moment.home.R.string.home_qa_safety_error))
                    return
                }
            }
        }
        val request = viewModel.buildOnboardSubmitRequest(uiState, text)
        when (val result = viewModel.submitOnboardUseCase.execute(request)) {
            is SubmitOnboardUseCase.Result.Success -> {
                viewModel.cacheOnboardSubmitResult(result.data)
                viewModel.mutableUiState.update { it.copy(isSubmitting = false) }
                // This falls back to "" when there is no question or no selected option.
                val selectedText = uiState.textQuestion?.selectedOptions?.firstOrNull()?.data?.question ?: ""
                // customQuestionUsed is true only for text with non-whitespace characters, so "  "
                // gives false.
                OnboardingAnalytics.trackStepComplete(
                    stepType = OnboardStepType.TEXT_INTRO,
                    supplementEdited = false,
                    selectedQuestionText = selectedText,
                    customQuestionUsed = text.isNotBlank()
                )
                // The move comes last, after the result is cached and the submitting flag is
                // cleared.
                viewModel.moveToNextStep()
            }
            is SubmitOnboardUseCase.Result.Failed -> {
                viewModel.mutableUiState.update { it.copy(isSubmitting = false) }
                ComposeToastUtils.shortToast(result.message)
            }
        }
    }
}
