/*
 * Runs a suspending create flow on the view model, between two store updates. The second update
 * sits in a finally block, so it runs even if a step throws or the coroutine is cancelled. Inside,
 * it can wait for uploads, then runs the confirmation, input-limit, reference-limit and
 * base-image-retry checks. It creates the base image only when all four pass. The companion
 * helpers copy the UI state with isRoundEnd set to true or false and pass it through the input
 * feature.
 */
package app.chat

import app.globalchat.GlobalZenroBexUiState
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam

// Runs the pre-creation checks and starts creation only when all of them pass.
class GlobalChatCreateAction(
    private val viewModel: GlobalZenroBexInput,
    private val waitUploads: Boolean,
    private val shouldConfirm: Boolean,
    private val initParam: GlobalZenroBexInitParam,
    private val chatKey: String,
) {
    private var checkPassed: Boolean = false
    private var limitPassed: Boolean = false

    suspend fun run() {
        viewModel.store.update(ChatDispatchFunction(viewModel, 14))
        try {
            if (waitUploads) {
                viewModel.awaitUploadsFinished()
            }
            // When shouldConfirm is false, onClearedMessages is never called and resolved is true.
            val resolved = !shouldConfirm || viewModel.onClearedMessages(initParam, false)
            // All three checks run even when an earlier one fails, so each one's side effects
            // always happen before the combined test.
            checkPassed = viewModel.checkInputLimit()
            limitPassed = viewModel.checkCharacterReferenceLimit()
            val retrySucceeded = viewModel.retryBaseImages()
            if (resolved && checkPassed && limitPassed && retrySucceeded) {
                // Confirmation is signalled before the base param is built for chatKey, and that
                // result is then handed to onBaseImageSelected.
                viewModel.creationFeature.onCreateConfirmed()
                val baseResult = viewModel.createCustomToImageBaseParam(chatKey)
                viewModel.onBaseImageSelected(chatKey, baseResult)
            }
        } finally {
            viewModel.store.update(ChatDispatchFunction(viewModel, 15))
        }
    }

    companion object {
        fun applyMainSettings(viewModel: GlobalZenroBexInput, uiState: GlobalZenroBexUiState): GlobalZenroBexUiState {
            return viewModel.inputFeature.applyState(
                uiState.copy(isRoundEnd = true)
            )
        }

        fun applyFallbackSettings(viewModel: GlobalZenroBexInput, uiState: GlobalZenroBexUiState): GlobalZenroBexUiState {
            return viewModel.inputFeature.applyState(
                uiState.copy(isRoundEnd = false)
            )
        }
    }
}
