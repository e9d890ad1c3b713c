/*
 * Holds the state of a remix panel for one source item and moves its editor through the phases
 * READY, CHECKING, GENERATING and RECHARGE. syncSource must run first: openPanel and
 * startRemixCheck act only while the last synced values say the panel is open and remixing is
 * available. openPanel either routes a logged-out user to login or builds the editor from the
 * source characters. startRemixCheck submits the editor and hands the result to the generation
 * indicator. closePanel resets everything, and navigationId, isChecking and object identity of the
 * editor state keep late callbacks and coroutine results from touching a newer panel.
 */
package my

import app.account.AccountHelper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.feed.FenbeLixRemixData
import com.callelor.moment.common.bean.user.CharacterTraverseSourceCharacter
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.globalchat.CharacterInitialData
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.api.CreatorApi
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary
import com.callelor.moment.home.page.zendario.rolelibrary.toCharacterItem
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import com.callelor.moment.home.page.main.viewmodel.TabImageSource
import org.koin.core.Koin
import app.content.type.ContentType
import app.core4.GenerationIndicatorUpdater
import app.core4.PrecheckStoryUseCase
import generation.SubmissionResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.state.model.LoginInitParam
import app.navigation2.InitParamNavigation
import app.navigation2.NavigatorDispatcher
import app.navigation2.toNavigationAction
import provider.ProviderHolder
import provider.Providers
import provider.resolve
import resources.ResourceHelper
import toast.ToastHelper
import traverse.TraverseRole
import java.util.UUID

class FenbeLixRemixViewModel(
    private val tracking: StoryRemixTracker = StoryRemixTracker()
) : ViewModel(), ProviderHolder {

    /**
     * These five fields mirror the last syncSource call and are read as gates by openPanel and
     * startRemixCheck.
     */
    private var itemId = ""
    private var remixData: FenbeLixRemixData? = null
    private var currentPage = ""
    private var isPanelOpen = false
    private var pendingAutoOpen = false
    // Bumped to invalidate pending login callbacks.
    private var navigationId = 0
    /**
     * Set when a submission starts and cleared in its finally block; while true, openPanel and a
     * second startRemixCheck both return early.
     */
    private var isChecking = false
    private var activeJob: Job? = null
    private var panelGeneration = 0
    /**
     * A copy of the opening context carrying this panel's localProjectId, used for the close event
     * and the submission.
     */
    private var currentContext: RemixTrackingContext? = null
    /**
     * True only between a successful openPanel and the next closePanel, so a panel-close event is
     * reported at most once per opening.
     */
    private var isTraversing = false
    private val navigator by lazy { resolve<NavigatorDispatcher>() }
    private val dialogHost = PrecheckStoryUseCase()
    private val submitter = GenerationIndicatorUpdater()
    private val _uiState = MutableStateFlow(RemixUiState())
    val uiState: StateFlow<RemixUiState> = _uiState.asStateFlow()

    private val api: CreatorApi
        get() = CreatorApi.create()

    override val provider: Koin
        get() = Providers.defaultProvider()

    fun syncSource(
        itemId: String,
        data: FenbeLixRemixData?,
        currentPage: String,
        isPanelOpen: Boolean,
        pendingAutoOpen: Boolean = false
    ) {
        // Data is compared with equals, so an equal but separate FenbeLixRemixData object does not
        // count as a change.
        val sourceChanged = this.itemId != itemId || remixData != data
        this.itemId = itemId
        this.remixData = data
        this.currentPage = currentPage
        this.isPanelOpen = isPanelOpen
        this.pendingAutoOpen = pendingAutoOpen
        // Closing on a source change or a closed panel also bumps navigationId, so a login
        // callback from an earlier openPanel no longer reopens anything.
        if (!isPanelOpen || sourceChanged) {
            navigationId += 1
            closePanel()
        }
    }

    fun onEntryClick(context: RemixTrackingContext) {
        // The click event needs a non-blank entryId, but the panel opens either way.
        if (context.entryId.isNotBlank()) {
            tracking.report("traverse_entry_click", StoryRemixTracker.buildEntryParams(context) + ("click_name" to "entry_icon"))
        }
        openPanel(context)
    }

    fun onEntryShown(context: RemixTrackingContext) {
        val seenSources = tracking.seenEntrySources
        if (context.entryId.isNotBlank()) {
            val pair = context.groupId to context.entryId
            // Seen sources are tracked per group and entry pair: showing pair P with source A
            // twice and then source B reports twice, and switching to pair Q clears the set so A
            // reports again.
            if (pair != tracking.pendingEntryId) {
                tracking.pendingEntryId = pair
                seenSources.clear()
            }
            if (seenSources.add(context.entrySource)) {
                tracking.report("traverse_entry_show", StoryRemixTracker.buildEntryParams(context))
            }
        }
    }

    fun openPanel(context: RemixTrackingContext) {
        // Silently does nothing unless the synced panel is open and remixing is available, an
        // editor is not already shown, and no check is running.
        if (!isPanelOpen || remixData?.remixAvailable != true) return
        if (_uiState.value.editor != null || isChecking) return

        if (!AccountHelper.isLoggedIn()) {
            // The id is captured after incrementing; any later syncSource close or onCleared bumps
            // navigationId and turns the login callback into a no-op.
            val currentNavigationId = ++navigationId
            navigator.emit(
                LoginInitParam(
                    source = currentPage,
                    loginEntrance = "creator_main",
                    callback = { success, _ ->
                        if (success && currentNavigationId == navigationId && isPanelOpen) {
                            openPanel(context)
                        }
                    }
                ).toNavigationAction()
            )
            return
        }

        val data = remixData ?: return
        val localProjectId = UUID.randomUUID().toString()
        // Ids and names are trimmed, and blank values become null so the character is dropped
        // below.
        val characterIdOf = { character: CharacterTraverseSourceCharacter -> character.characterId?.trim()?.takeIf { it.isNotEmpty() } }
        val nameOf = { character: CharacterTraverseSourceCharacter -> character.name?.trim()?.takeIf { it.isNotEmpty() } }
        // Characters are sorted by order before deduplication, so for ids x(order 2) and x(order
        // 1) the order 1 entry survives; entries without a usable id or name are skipped.
        val source = data.sourceCharacters
            .orEmpty()
            .sortedBy(CharacterTraverseSourceCharacter::order)
            .mapNotNull { character ->
                val id = characterIdOf(character) ?: return@mapNotNull null
                val name = nameOf(character) ?: return@mapNotNull null
                TraverseRole(sourceCharacterId = id, name = name, imageUrl = character.imageUrl?.trim()?.takeIf { it.isNotEmpty() })
            }
            .distinctBy { it.sourceCharacterId }

        // Each opening gets a fresh random localProjectId shared by the tracking context and the
        // editor.
        currentContext = context.copy(localProjectId = localProjectId)
        isTraversing = true
        // Replacing the whole state also drops any open role picker without closing it.
        _uiState.value = RemixUiState(
            editor = FenbeLixRemixEditorState(
                itemId = itemId,
                localProjectId = localProjectId,
                sourceRoles = source
            )
        )
    }

    fun closePanel() {
        // The close event is skipped when no editor exists, when the panel was not opened through
        // openPanel, or while generation is running.
        _uiState.value.let { state ->
            state.editor?.takeIf { isTraversing && it.phase != EditorPhase.GENERATING }?.let { editor ->
                currentContext?.let { context ->
                    tracking.reportWithContext(
                        "traverse_panel_close", context,
                        StoryRemixTracker.buildDescriptionChangeParams(editor) + mapOf(
                            "entry_source" to context.entrySource.value,
                            "traverse_mode" to "custom_edit",
                            "is_changed" to editor.replacements.isNotEmpty().toString()
                        )
                    )
                }
            }
        }
        isTraversing = false
        currentContext = null
        // The job is cancelled before the state reset so it cannot write into the fresh state.
        activeJob?.cancel()
        activeJob = null
        panelGeneration += 1
        closeRolePicker()
        // After this the editor is null, which is what failSubmission and handleAcceptedSubmission
        // check against.
        _uiState.value = RemixUiState()
    }

    fun resumeAfterRecharge() {
        val state = _uiState.value
        // Only an editor in RECHARGE returns to READY; any other phase leaves the state unchanged.
        val editor = state.editor?.takeIf { it.phase == EditorPhase.RECHARGE } ?: return
        _uiState.value = state.copy(editor = editor.copy(phase = EditorPhase.READY))
    }

    fun closeRolePicker() {
        // The library is closed before its reference is dropped from the state.
        _uiState.value.roleLibrary?.close()
        _uiState.value = _uiState.value.copy(rolePickerSourceId = null, roleLibrary = null)
    }

    fun openCreator(role: RoleSummary, addToLibrary: Boolean) {
        val item = role.toCharacterItem() ?: return
        // A READY panel is closed before leaving for the creator; a panel in any other phase stays
        // as it is.
        if (_uiState.value.editor?.phase == EditorPhase.READY) {
            closePanel()
        }
        // With addToLibrary the role is preloaded with rank 10 and no editing item; otherwise the
        // creator opens in create mode with the role as its item and an empty list.
        val initParam = GlobalZenroBexInitParam(
            source = currentPage,
            projectType = ProjectType.TEXT.value,
            contentType = ContentType.TEXT,
            isRoleCreation = true,
            preLoadRoleData = if (addToLibrary) listOf(item.copy(rank = 10)) else null,
            initialData = if (addToLibrary) null else CharacterInitialData("create", "role_tab_create"),
            characterItem = if (addToLibrary) null else item,
            characterList = if (addToLibrary) null else emptyList()
        )
        navigator.emit(InitParamNavigation.NavigateToGlobalZenroBex(initParam))
    }

    fun startRemixCheck() {
        val state = _uiState.value
        val editor = state.editor
        // Requires an editor in READY with at least one replacement, a non-blank itemId, no role
        // picker open and no check in progress.
        if (editor == null || !isPanelOpen || remixData?.remixAvailable != true ||
            editor.itemId.isBlank() || editor.replacements.isEmpty() || editor.phase != EditorPhase.READY ||
            state.roleLibrary != null || isChecking) return

        isChecking = true
        // pendingAutoOpen is read now because a later syncSource may change it before the
        // submission returns.
        val inDraft = pendingAutoOpen
        val context = currentContext
        // This exact instance is what the coroutine later compares by identity to see whether the
        // panel still shows this check.
        val checking = editor.copy(phase = EditorPhase.CHECKING)
        _uiState.value = state.copy(editor = checking)

        viewModelScope.launch {
            try {
                val submission = api.submitRemix(checking, context)
                handleAcceptedSubmission(checking, submission, inDraft)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                failSubmission(checking, e.message.orEmpty())
            } finally {
                // Runs on success, failure and cancellation, so a new check becomes possible
                // again.
                isChecking = false
            }
        }
    }

    private fun failSubmission(editor: FenbeLixRemixEditorState, message: String) {
        // If the panel was closed or changed meanwhile, the failure is dropped with no state
        // change and no toast.
        if (_uiState.value.editor !== editor) return
        _uiState.value = _uiState.value.copy(editor = editor.copy(phase = EditorPhase.READY))
        ToastHelper.shortToast(message)
    }

    private suspend fun handleAcceptedSubmission(
        editor: FenbeLixRemixEditorState,
        submission: SubmissionResult,
        inDraft: Boolean
    ) {
        val generating = editor.copy(phase = EditorPhase.GENERATING)
        // When the panel has moved on, generation still starts but the state is left alone and no
        // close callback is passed.
        val isCurrent = _uiState.value.editor === editor
        if (isCurrent) {
            _uiState.value = _uiState.value.copy(editor = generating)
        }
        // The indicator label joins the replacement names with an ideographic comma; the draft
        // message is used only if pendingAutoOpen was true when the check began.
        submitter.start(
            submission,
            TabImageSource.fromText(editor.replacements.values.joinToString("\u3001") { it.name }),
            if (inDraft) ResourceHelper.getString(R.string.home_interactive_remix_generating_in_draft) else null,
            if (isCurrent) {
                {
                    // Close only if the panel still shows this generation.
                    if (_uiState.value.editor === generating) {
                        closePanel()
                    }
                }
            } else null
        )
    }

    override fun onCleared() {
        // Marking the panel closed and bumping navigationId stops any pending login callback from
        // reopening the panel after clearing.
        isPanelOpen = false
        navigationId += 1
        closePanel()
    }
}
