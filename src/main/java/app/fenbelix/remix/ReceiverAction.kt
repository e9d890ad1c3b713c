/*
 * Packs many zero-argument callbacks into one class. Each instance holds a receiver and an integer
 * actionId, and invoke() casts the receiver to the type that id expects and runs the matching
 * step. Ids 0–1 drive a RemixViewModel, 2–14 a StoryFeedCardViewModel's traverse session and
 * postscript dialogs, 15–19 the BraroTiaViewModel onboarding steps, 20 a DeepLinkHelper, 21–22 a
 * RoleSearchController, and every other id a UserProfileViewModel. Most branches read a
 * MutableStateFlow snapshot, build a new value, write it back with update, and may then launch
 * suspend work on viewModelScope.
 */
package app.fenbelix.remix

import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.brarotia.GenderType
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.globalchat.CharacterInitialData
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryProvider
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSearchController
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import app.onthisday.config.OnThisDayConfig
import app.content.type.ContentType
import app.deeplink2.DeepLinkHelper
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.navigation2.NavigationEvent
import app.onboarding.BraroTiaViewModel
import analytics.onboarding.OnboardingAnalytics
import profile.FeedMapper
import profile.ProfileType
import profile.UserProfileViewModel
import app.profile.ErrorState
import app.story.StoryFeedCardViewModel
import app.util2.StringResources
import app.toast.ToastUtils2
import traverse.AddItemEvent
import traverse.GenerationStatus
import traverse.InputState
import traverse.TraverseEventReporter

/**
 * Callable as a Function0 whose behavior comes from actionId. The receiver must be the type that
 * id's branch casts to, because each branch casts without checking and a mismatch throws
 * ClassCastException when invoke() runs.
 */
class ReceiverAction : FunctionReferenceImpl, Function0<Any?> {
    /**
     * Selects the branch in invoke(). It is fixed at construction and never changes afterwards.
     */
    val actionId: Int

    /**
     * Passes the reference metadata straight to the superclass and only stores actionId itself.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        actionId: Int,
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.actionId = actionId
    }

    // References on the profile screen: 26 opens the draft screen, every other id the OC creator.
    constructor(receiver: Any?, actionId: Int) : super(
        0,
        receiver,
        UserProfileViewModel::class.java,
        if (actionId == 26) "navigateToDraftScreen" else "handleOcCreateEntryClick",
        if (actionId == 26) "navigateToDraftScreen()V" else "handleOcCreateEntryClick()V",
        0,
    ) {
        // invoke() picks its branch from actionId alone. The name and signature handed to super do
        // not change which code runs.
        this.actionId = actionId
    }

    /**
     * Returns Unit for every id except 20, which returns whatever createCreatorViewModel()
     * produces.
     */
    override fun invoke(): Any? {
        when (actionId) {
            0 -> (this.receiver as RemixViewModel).resumeAfterRecharge()
            1 -> {
                val viewModel = this.receiver as RemixViewModel

                // Acts only while the editor is in the RECHARGE phase; a null editor skips it. The
                // resume must come before startRemixCheck so the check runs on the resumed state.
                if (viewModel.uiState.value.editor?.phase == RemixPhase.RECHARGE) {
                    viewModel.resumeAfterRecharge()
                    viewModel.startRemixCheck()
                }
            }
            2 -> {
                val viewModel = this.receiver as StoryFeedCardViewModel

                // If there is no traverse session, the lambda returns the state unchanged, so the
                // toggle is a no-op.
                viewModel.mutableUiState.update { state ->
                    state.redesignedTraverseSession?.let { session ->
                        state.copy(
                            redesignedTraverseSession = StoryFeedCardViewModel.toggleClickSound(session)
                        )
                    } ?: state
                }
            }
            3 -> {
                val viewModel = this.receiver as StoryFeedCardViewModel

                // Releases the role library first, then toggles the same-style guide flag on the
                // current session, if one exists.
                viewModel.releaseRoleLibrary()
                viewModel.mutableUiState.update { state ->
                    state.redesignedTraverseSession?.let { session ->
                        state.copy(
                            redesignedTraverseSession = StoryFeedCardViewModel.toggleMakeSameGuide(session)
                        )
                    } ?: state
                }
            }
            4 -> {
                val viewModel = this.receiver as StoryFeedCardViewModel

                viewModel.mutableUiState.update { state ->
                    state.redesignedTraverseSession?.let { session ->
                        state.copy(
                            redesignedTraverseSession = StoryFeedCardViewModel.toggleAutoSpeech(session)
                        )
                    } ?: state
                }
            }
            5 -> (this.receiver as StoryFeedCardViewModel).trackEvent("postscript_input")
            6 -> {
                val viewModel = this.receiver as StoryFeedCardViewModel

                val uiState = viewModel.mutableUiState
                // With no traverse session there is nothing to submit, so the click is ignored.
                val session = uiState.value.redesignedTraverseSession ?: return Unit
                val trackingContext = session.trackingContext
                val editor = session.editor
                // While the role picker is open, no submission is started and the session is kept
                // as is.
                val updatedSession = if (session.rolePicker != null) {
                    session
                } else {
                    // The first argument counts how many of the editor's characters were created
                    // in this session. For example, ids [a, b, c] with createdRoleIds {b, c} give
                    // 2.
                    val submittingEditor = editor.startSubmission(
                        editor.collectCharacterIds().count { id -> id in session.createdRoleIds },
                        trackingContext.currentPage,
                    )
                    // Identity, not equality: getting the same editor instance back means
                    // startSubmission started nothing, so the session is reused.
                    if (submittingEditor !== editor) {
                        session.copy(editor = submittingEditor, isPanelShowTracked = true)
                    } else {
                        session
                    }
                }
                val pendingSubmission = updatedSession.editor.pendingSubmission ?: return Unit
                // Nothing was started, so there is nothing to report or check.
                if (updatedSession === session) return Unit

                val metrics = pendingSubmission.metrics
                TraverseEventReporter.reportPanelClick(
                    trackingContext,
                    "start_traverse",
                    metrics,
                    metrics.descriptionLength > 0,
                )

                // Writes the new session only if the stored session is still the one read above.
                // If another update replaced it meanwhile, that newer state is kept.
                uiState.update { state ->
                    if (state.redesignedTraverseSession === session) {
                        state.copy(redesignedTraverseSession = updatedSession)
                    } else {
                        state
                    }
                }

                // Starts the precheck only when this click's session actually landed in the state,
                // so a lost race never launches a stale check.
                if (uiState.value.redesignedTraverseSession === updatedSession) {
                    viewModel.viewModelScope.launch { viewModel.precheckStory(pendingSubmission) }
                }
            }
            7 -> (this.receiver as StoryFeedCardViewModel).dismissRolePicker()
            8 -> {
                val viewModel = this.receiver as StoryFeedCardViewModel

                val session = viewModel.mutableUiState.value.redesignedTraverseSession ?: return Unit
                val editor = session.editor
                // The selected count is roles already added plus the current role slots. With a
                // limit of 5, 3 added and 2 slots give 5, which is not below the limit, so a toast
                // appears instead of the picker.
                val slotCount = editor.currentRoleSlots.size
                val selectedCount = editor.addedRoles.size + slotCount
                val limit = OnThisDayConfig.getCharacterRefLimit()
                if (selectedCount < limit) {
                    viewModel.trackEvent("add_character")
                    viewModel.openRolePicker(AddItemEvent, true)
                } else {
                    ToastUtils2.shortToast(
                        StringResources.getString(
                            R.string.home_character_select_max_count_toast,
                            limit,
                        )
                    )
                }
            }
            // Closes the guide dialog and leaves every other field as it was.
            9 -> (this.receiver as StoryFeedCardViewModel).mutableUiState.update { it.copy(showGuideDialog = false) }
            10 -> {
                val viewModel = this.receiver as StoryFeedCardViewModel

                val uiState = viewModel.mutableUiState
                // The postscript is cleared only while the panel is in InputState. In any other
                // panel state this click does nothing.
                if (uiState.value.traversePanelState is InputState) {
                    viewModel.clearPostscriptState()
                    uiState.update {
                        it.copy(
                            description = "",
                            isPostscriptFocused = false,
                            isPostscriptExpanded = false,
                            showGuideDialog = false,
                            showPostscriptHint = false,
                        )
                    }
                }
            }
            11 -> {
                val viewModel = this.receiver as StoryFeedCardViewModel

                val uiState = viewModel.mutableUiState
                val session = uiState.value.redesignedTraverseSession ?: return Unit
                val editor = session.editor
                // Applies only while the submission is waiting for recharge; any other phase
                // returns early.
                if (editor.submissionPhase != GenerationStatus.WAITING_FOR_RECHARGE) return Unit

                // The identity check makes sure the editor captured outside the lambda still
                // belongs to the stored session before it is changed.
                uiState.update { state ->
                    if (state.redesignedTraverseSession !== session) return@update state

                    // With a pending submission, the editor goes back to READY and the pending
                    // data is dropped. Without one, the editor is kept and its phase is not
                    // changed.
                    val readyEditor = if (editor.pendingSubmission == null) {
                        editor
                    } else {
                        editor.copy(submissionPhase = GenerationStatus.READY, pendingSubmission = null)
                    }
                    val updatedSession = if (readyEditor === editor) session else session.copy(editor = readyEditor)
                    state.copy(
                        redesignedTraverseSession = updatedSession,
                    )
                }
            }
            12 -> {
                val viewModel = this.receiver as StoryFeedCardViewModel

                viewModel.clearPostscriptState()
                viewModel.mutableUiState.update { it.copy(showSavePreviewDialog = false, savePreview = null) }
            }
            13 -> {
                val viewModel = this.receiver as StoryFeedCardViewModel

                val uiState = viewModel.mutableUiState
                val session = uiState.value.redesignedTraverseSession ?: return Unit
                val editor = session.editor
                if (editor.submissionPhase != GenerationStatus.WAITING_FOR_RECHARGE) return Unit

                // Moves a waiting submission into CHECKING so it can be prechecked. Without
                // pending data, the editor stays unchanged.
                val checkingEditor = if (editor.pendingSubmission != null) {
                    editor.copy(submissionPhase = GenerationStatus.CHECKING)
                } else {
                    editor
                }
                val updatedSession = if (checkingEditor === editor) session else session.copy(editor = checkingEditor)
                // If no submission is pending, the state is never written, so the phase stays
                // WAITING_FOR_RECHARGE.
                val pendingSubmission = updatedSession.editor.pendingSubmission ?: return Unit
                uiState.update { state ->
                    if (state.redesignedTraverseSession === session) {
                        state.copy(
                            redesignedTraverseSession = updatedSession,
                        )
                    } else {
                        state
                    }
                }
                // Launches the precheck only if the compare-and-set above stored this session.
                if (uiState.value.redesignedTraverseSession === updatedSession) {
                    viewModel.viewModelScope.launch { viewModel.precheckStory(pendingSubmission) }
                }
            }
            14 -> {
                val viewModel = this.receiver as StoryFeedCardViewModel

                viewModel.mutableUiState.update { it.copy(showSavePreviewDialog = false, savePreview = null) }
                // Closes the save-preview dialog first, then marks the preview as not consumed.
                viewModel.setPreviewConsumed(false)
            }
            15 -> {
                val viewModel = this.receiver as BraroTiaViewModel

                // The welcome step is reported as completed, not skipped, before the flow
                // advances.
                OnboardingAnalytics.trackStepComplete(stepType = OnboardStepType.WELCOME, isSkipped = false)
                viewModel.moveToNextStep()
            }
            16 -> {
                val viewModel = this.receiver as BraroTiaViewModel

                val state = viewModel.mutableUiState.value
                val selectedStickerIds = state.selectedStickerIds
                // With no configured minimum, at least one sticker is required. With minSelect 3
                // and 2 selected, the min-select toast shows and the step stays put.
                val minSelect = state.tagQuestion?.question?.config?.minSelect ?: 1
                if (selectedStickerIds.size < minSelect) {
                    ToastUtils2.shortToast(
                        StringResources.getString(
                            R.string.home_boarding_sticker_min_select_tips,
                            minSelect,
                        )
                    )
                    return Unit
                }
                // With no configured maximum, the upper bound is Int.MAX_VALUE, so this check
                // never fails in that case.
                val maxSelect = state.tagQuestion?.question?.config?.maxSelect ?: Int.MAX_VALUE
                if (selectedStickerIds.size > maxSelect) {
                    ToastUtils2.shortToast(
                        StringResources.getString(
                            R.string.home_boarding_sticker_max_select_tips,
                            maxSelect,
                        )
                    )
                    return Unit
                }

                // The flow advances before the tags are sent. submitTags gets the snapshot read
                // above, not the state after the move.
                viewModel.moveToNextStep()
                OnboardingAnalytics.trackStepComplete(
                    stepType = OnboardStepType.TAG,
                    stickerCount = selectedStickerIds.size,
                )
                viewModel.viewModelScope.launch { viewModel.submitTags(state) }
            }
            17 -> (this.receiver as BraroTiaViewModel).openAvatarPicker()
            18 -> {
                val viewModel = this.receiver as BraroTiaViewModel

                val uiState = viewModel.mutableUiState
                val state = uiState.value
                // Ignored while the intro question is being refreshed or when the intro text is
                // empty or only whitespace.
                if (state.isRefreshingIntroQuestion) return Unit
                val introText = state.introText
                if (introText.isBlank()) return Unit

                // Uses the id of the first selected option, or an empty string when nothing is
                // selected.
                val optionId = state.textQuestion
                    ?.selectedOptions
                    ?.firstOrNull()
                    ?.id
                    .orEmpty()

                // Sets the submitting flag before the coroutine starts, so the UI reflects the
                // submission right away.
                uiState.update { it.copy(isSubmittingIntroQuestion = true) }
                viewModel.viewModelScope.launch {
                    viewModel.submitTextIntro(optionId, introText, state)
                }
            }
            19 -> {
                val viewModel = this.receiver as BraroTiaViewModel

                val state = viewModel.mutableUiState.value
                val userName = state.userName

                // Checks run in a fixed order (avatar, nickname, gender, allowed characters), and
                // only the first failure is shown. For example, with no avatar and a blank name,
                // the combined avatar-and-nickname message appears.
                if (state.isAvatarRequired) {
                    val avatarPath = state.userAvatarImageData?.path
                    if (avatarPath.isNullOrBlank()) {
                        val messageRes = if (userName.isBlank()) {
                            R.string.home_boarding_avatar_and_nickname_required
                        } else {
                            R.string.home_boarding_avatar_required
                        }
                        ToastUtils2.shortToast(StringResources.getString(messageRes))
                        return Unit
                    }
                }

                if (userName.isBlank()) {
                    ToastUtils2.shortToast(StringResources.getString(R.string.home_boarding_nickname_required))
                    return Unit
                }

                if (state.gender == GenderType.UNKNOWN) {
                    ToastUtils2.shortToast(StringResources.getString(R.string.home_boarding_gender_required))
                    return Unit
                }

                // Every character of the nickname must pass isNameChar. A blank name has already
                // been rejected above.
                if (!userName.all { FeedMapper.isNameChar(it) }) {
                    ToastUtils2.shortToast(R.string.home_nickname_invalid_chars)
                    return Unit
                }
                viewModel.viewModelScope.launch { viewModel.confirmIdentity() }
            }
            // The only branch whose result is returned to the caller instead of Unit.
            20 -> return (this.receiver as DeepLinkHelper).createCreatorViewModel()
            21 -> (this.receiver as RoleSearchController).refresh()
            22 -> (this.receiver as RoleSearchController).refresh()
            23 -> {
                val viewModel = this.receiver as UserProfileViewModel

                // For the current user, the shared role cache is refreshed. For another user,
                // roles are reloaded only if the last load ended in an error.
                if (viewModel.isCurrentUser()) {
                    RoleLibraryProvider.getCache().refreshMine()
                } else if (viewModel.uiStateFlow.value.roleListState.loadState is ErrorState) {
                    viewModel.loadProfileRoles(forceRefresh = true)
                }
            }
            24 -> (this.receiver as UserProfileViewModel).openOcCreate()
            25 -> (this.receiver as UserProfileViewModel).openOcCreate()
            // If onDraftClick is null, nothing happens.
            26 -> (this.receiver as UserProfileViewModel).onDraftClick?.invoke()
            else -> {
                // Handles 27 and every id not matched above, including negative ones.
                val viewModel = this.receiver as UserProfileViewModel

                viewModel.navigator.value.emit(
                    NavigationEvent.NavigateToGlobalZenroBex(
                        initParam = GlobalZenroBexInitParam(
                            source = (if (viewModel.profileType == ProfileType.TYPY_MINE) "mine" else "profile"),
                            projectType = ProjectType.TEXT.value,
                            contentType = ContentType.TEXT,
                            entryBubbleShown = true,
                            characterInitialData = CharacterInitialData(smsId = "create", characterTabFrom = "role_tab_create"),
                        ),
                    )
                )
            }
        }
        // Reached by every branch that does not return early.
        return Unit
    }
}
