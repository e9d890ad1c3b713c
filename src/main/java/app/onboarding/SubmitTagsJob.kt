/*
 * Submits the selected tag options for the current tag question as an onboarding step.
 */
package app.onboarding

import com.callelor.moment.common.bean.brarotia.OnboardStepRequest
import app.brarotia.BraroTiaUiState

class SubmitTagsJob(private val viewModel: BraroTiaViewModel) {
    suspend fun invoke(uiState: BraroTiaUiState) {
        // The ids are sorted so the order of selection does not change the request, and the result
        // is ignored.
        viewModel.submitOnboardStepUseCase.execute(
            OnboardStepRequest.tag(
                questionId = uiState.tagQuestion?.question?.id ?: "",
                optionIds = uiState.selectedStickerIds.sorted()
            )
        )
    }
}
