package app.ui.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.type.StoryboardEditInitParam
import app.zendario.form.StoryboardPage
import app.zendario.form.StoryboardPageKey
import app.zendario.form.toPageKey
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * uiFlow is a read-only view of uiState, so new states are emitted through uiState only. sessionId
 * and the save context start null.
 */
class ShowcaseViewModel : ViewModel() {
    private var sessionId: String? = null
    private var saveContext: StoryboardEditSaveContext? = null
    private val store = StoryboardSaver()
    private val uiState = MutableStateFlow(StoryboardEditUiState())
    val uiFlow: StateFlow<StoryboardEditUiState> = uiState.asStateFlow()

    /**
     * Loads the pages of [initParam] as both the original pages and the first draft. A second call
     * for the same instance keeps the draft typed so far.
     */
    fun initialize(initParam: StoryboardEditInitParam) {
        if (sessionId == initParam.instanceId) return
        sessionId = initParam.instanceId
        saveContext = StoryboardEditSaveContext(
            storyboardId = initParam.storyboardId,
            projectId = initParam.projectId,
            targetMessageId = initParam.targetMessageId,
        )
        uiState.value = StoryboardEditUiState(
            storyboardId = initParam.storyboardId,
            originalPages = initParam.originalPages,
            draftTextByPageKey = initParam.originalPages.associate { page ->
                page.toPageKey(initParam.storyboardId) to page.content
            },
        )
    }

    /** Replaces the draft text of one page; edits are ignored while a save runs. */
    fun updatePageText(pageKey: StoryboardPageKey, text: String) {
        uiState.update { state ->
            if (state.isSaving) state
            else state.copy(draftTextByPageKey = state.draftTextByPageKey + (pageKey to text), errorMessage = null)
        }
    }

    /**
     * Saves the draft; on success the saved pages become the original pages and go to [onSaved],
     * on failure the message is set as errorMessage. A call while a save runs does nothing.
     */
    fun saveCharacter(onSaved: (List<StoryboardPage>) -> Unit) {
        val context = saveContext ?: return
        val current = uiState.value
        if (current.isSaving) return
        uiState.update { it.copy(isSaving = true, errorMessage = null) }
        viewModelScope.launch {
            val result = store.saveStoryboard(
                storyboardId = context.storyboardId,
                projectId = context.projectId,
                targetMessageId = context.targetMessageId,
                pages = current.originalPages,
                draftTextByPageKey = current.draftTextByPageKey,
            )
            when (result) {
                is SuccessResult -> {
                    uiState.update { it.copy(isSaving = false, originalPages = result.pages) }
                    onSaved(result.pages)
                }
                is FailedResult -> uiState.update { it.copy(isSaving = false, errorMessage = result.message) }
            }
        }
    }
}
