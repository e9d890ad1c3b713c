/*
 * Loads the character profile for a traverse input event and picks one outcome from the result. A
 * failure clears the postscript state and toasts the message. A draft is either submitted directly
 * or staged in the UI state. With no draft, the user gets a toast or the traverse onboarding. The
 * delayed loading started first is reset on every path except a prepared direct submission, which
 * hands over to submitTraverse instead.
 */
package app.story

import app.toast.ToastUtils
import app.util2.StringResources as ResourceHost
import com.callelor.moment.home.R
import kotlinx.coroutines.flow.update
import profile.GetCharacterProfileUseCase
import traverse.EmptyTraverseInput
import traverse.FocusInputEvent
import traverse.InputEvent

private suspend fun StoryFeedCardViewModel.loadCharacterProfile(event: InputEvent) {
    showTraverseLoadingDelayed()
    when (val result = getCharacterProfileUseCase.getCharacterProfile()) {
        is GetCharacterProfileUseCase.CharacterProfileResult.Failed -> {
            clearPostscriptState()
            resetTraverseLoading()
            ToastUtils.shortToast(result.message)
        }
        is GetCharacterProfileUseCase.CharacterProfileResult.Success -> {
            val data = result.data
            // A null or blank draft becomes the empty string, so the checks below only need to
            // test for blankness.
            val effectiveDefaultPrompt = data.draft?.takeIf { it.isNotBlank() }.orEmpty()
            // A direct submission needs both a draft and an event that shouldSubmitDirectly
            // accepts; in every other case the draft is only staged below.
            if (effectiveDefaultPrompt.isBlank().not() && shouldSubmitDirectly(event)) {
                if (prepareDirectSubmit(event)) {
                    // The input is cleared and the draft stored in the state before
                    // submitTraverse(false) runs.
                    mutableUiState.update {
                        it.copy(
                            inputText = "",
                            draft = effectiveDefaultPrompt,
                            showGuideDialog = false,
                            traverseInput = EmptyTraverseInput,
                        )
                    }
                    submitTraverse(false)
                } else {
                    resetTraverseLoading()
                }
                // Returning here keeps the staging branch below from also running for a draft that
                // was submitted or refused.
                return
            }
            if (effectiveDefaultPrompt.isNotBlank()) {
                resetTraverseLoading()
                // Only a FocusInputEvent shows the guide dialog and asks for input focus; other
                // events just stage the draft with hasPending set.
                mutableUiState.update {
                    it.copy(
                        draft = effectiveDefaultPrompt,
                        hasPending = true,
                        showGuideDialog = event == FocusInputEvent,
                        traverseInput = EmptyTraverseInput,
                        focusInputRequested = event == FocusInputEvent,
                    )
                }
            } else {
                // With no draft, a profile that already has a full-body URL only gets a toast; one
                // without it starts the traverse onboarding.
                if (data.ocFullBodyUrl != null) {
                    clearPostscriptState()
                    resetTraverseLoading()
                    ToastUtils.shortToast(
                        ResourceHost.getString(R.string.home_character_traverse_generating_character_toast)
                    )
                } else {
                    clearPostscriptState()
                    resetTraverseLoading()
                    startCharacterTraverseBraroTia()
                }
            }
        }
    }
}
