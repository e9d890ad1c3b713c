package app.draft2

import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel
import draft.read.GetDraftCompletionPopUpUseCase.DraftCompletionPopUpResult

/**
 * Fetches pending draft completion pop-ups and hands them to the view model.
 */
internal class DraftCompletionPopUpLambda(
    private val viewModel: HomeMainViewModel
) {
    suspend fun invoke() {
        val result = viewModel.getDraftCompletionPopUpUseCase.execute()
        // Any non-success result is dropped here, so no pop-ups are shown and nothing is retried.
        if (result is DraftCompletionPopUpResult.Success) {
            viewModel.handleDraftCompletionPopUps(result.data)
        }
    }
}
