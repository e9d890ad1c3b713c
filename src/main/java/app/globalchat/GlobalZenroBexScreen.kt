package app.globalchat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import app.zendario.keys.ShareChannel

private fun onMentionCharacterPicked(
    viewModel: GlobalZenroBexViewModel,
    uiState: State<GlobalChatUiState>,
    character: CharacterItem
) {
    viewModel.updateInputValue(
        viewModel.insertCharacterMention(character, readChatUiState(uiState).inputValue)
    )
}

// Marks the screen as being in the foreground again and resumes the tracked session
// when it still belongs to the content currently shown; otherwise the session is ended.
private fun LifecycleResumePauseEffectScope.onScreenResumed(
    viewModel: GlobalZenroBexViewModel,
    screenState: MutableState<*>
): LifecyclePauseOrDisposeEffectResult {
    val tracker = viewModel.sessionTracker
    // Only the transition back to the foreground is handled, so a repeated resume while already
    // active leaves the session untouched.
    if (!tracker.isForegroundActive) {
        tracker.isForegroundActive = true
        val session = tracker.activeSession
        if (session != null) {
            val contentId = session.contentId
            // A session for content no longer shown is ended rather than resumed.
            if (tracker.currentContent().id != contentId) {
                tracker.endSession("foreground_active_changed")
            } else {
                // A session that never started gets its start time now; an existing start time is
                // kept.
                if (session.startedAt == null) {
                    tracker.activeSession = session.copy(startedAt = tracker.clock())
                }
                tracker.resumeSession(contentId)
            }
        }
    }
    return onPauseOrDispose {
        // The screen state is read when pause or dispose happens, not when resume happened.
        viewModel.onScreenPaused(screenState.value)
    }
}

private fun onInteractiveComicSaved(
    comic: InteractiveComicItem,
    target: ShareChannel,
    saved: Boolean
) {
    // Intentionally does nothing.
}

private fun onCharacterMentionSelected(
    viewModel: GlobalZenroBexViewModel,
    textState: MutableState<String>,
    selectionState: MutableState<TextRange>,
    character: CharacterItem
) {
    val currentText = readText(textState)
    val currentSelection = readSelection(selectionState)
    // The current selection range is passed so the mention can replace selected text.
    val mentionValue = viewModel.inputFeature.insertMention(
        currentText,
        character,
        currentSelection.start,
        currentSelection.end
    )
    writeText(textState, mentionValue.text)
    // The caret or selection is set from the returned positions, so it lands after the inserted
    // mention.
    writeSelection(selectionState, TextRange(mentionValue.selectionStart, mentionValue.selectionEnd))
}

private fun createTextState(): MutableState<String> = mutableStateOf("")

private fun readText(state: MutableState<String>): String = state.value

private fun writeText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun <T> createNullableState(): MutableState<T?> = mutableStateOf(null)

private fun readSelection(state: MutableState<TextRange>): TextRange {
    return state.value
}

private fun writeSelection(state: MutableState<TextRange>, value: TextRange) {
    state.value = value
}
