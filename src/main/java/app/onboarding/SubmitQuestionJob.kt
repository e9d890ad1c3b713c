/*
 * Finishes the text-intro step: run first submits all collected onboarding answers, and only on
 * success caches the result, tracks the completed step with the selected question text, submits
 * the text-intro step and advances. A failed submit clears isConfirmingIdentity, shows the failure
 * message as a toast and stops.
 */
package app.onboarding

import app.brarotia.BraroTiaUiState
import app.toast.ToastUtils2
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import com.callelor.moment.common.bean.brarotia.OnboardStepRequest
import analytics.onboarding.OnboardingAnalytics
import kotlinx.coroutines.flow.update
import ndur.SubmitOnboardUseCase

/**
 * SubmitQuestionJob - handles text intro question submission.
 */
internal class SubmitQuestionJob(
    private val viewModel: BraroTiaViewModel,
    private val state: BraroTiaUiState,
    private val stepId: String
) {
    suspend fun run() {
        // Step 1: Submit the collected onboarding answers
        val submitRequest = viewModel.buildOnboardSubmitRequest(viewModel.uiState.value)
        val submitResult = viewModel.submitOnboardUseCase.execute(submitRequest)

        when (submitResult) {
            is SubmitOnboardUseCase.Result2.Success -> {
                viewModel.cacheOnboardSubmitResult(submitResult.data)
            }

            is SubmitOnboardUseCase.Result2.Failed -> {
                viewModel.uiState.update {
                    it.copy(
                        isConfirmingIdentity = false
                    )
                }
                ToastUtils2.shortToast(submitResult.message)
                return
            }
        }

        // Step 2: Track analytics and submit step
        val question = state.textQuestion?.selectedOptions?.firstOrNull()?.data?.question.orEmpty()

        OnboardingAnalytics.trackStepComplete(
            stepType = OnboardStepType.TEXT_INTRO,
            isSuccess = true,
            question = question
        )

        val stepRequest = OnboardStepRequest.textIntro(
            stepId = stepId,
            answer = ""
        )

        // Whatever this returns, the confirming flag is cleared and the flow moves on to the next
        // step.
        viewModel.submitOnboardStepUseCase.execute(stepRequest)

        viewModel.uiState.update {
            it.copy(
                isConfirmingIdentity = false
            )
        }
        viewModel.moveToNextStep()
    }
}
