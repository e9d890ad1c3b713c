package globalchat

import zendario.StoreAction
import android.content.ClipData
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import zendario.uplift.QuateVikSharedViewModel
import com.callelor.moment.common.R as CommonR
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.home.R as HomeR
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import feature.config.FeatureConfigs
import input.switchInputMethod
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import layout.TopCardLayoutCalculator
import log.AppLog
import app.zendario.form.QuateVikCard
import app.zendario.keys.BottomCardHeightParams
import app.zendario.keys.InputMethod
import app.zendario.keys.QueueState
import app.zendario.keys.ShareChannel
import app.zendario.keys.TopCardLayoutParams
import app.draft2.MainViewModelProvider
import app.util2.StringResources
import app.toast.ToastUtils
import tracking.trackGlobalChatCardClick
import tracking.trackGlobalChatInputClick

/**
 * Closes the expanded story-description input without saving it. When no story edit is active,
 * each draft's id is cleared on the controller only if it still matches, so a newer selection is
 * kept. Focus is cleared without force.
 */
private fun discardExpandedModifyStoryInput(
    focusManager: FocusManager,
    viewModel: GlobalZenroBexViewModel,
    isStoryEditingActive: MutableState<Boolean>,
    referStoryDraft: MutableState<String?>,
    fenbeLixDraft: MutableState<String?>,
    storyTitleDraft: MutableState<String>,
    storyTitleSelection: MutableState<TextRange>,
    isInputFocused: Boolean,
    isModifyStoryInputExpanded: MutableState<Boolean>,
    showPublishPanel: MutableState<Boolean>,
    showVersionList: MutableState<Boolean>,
    showToolPanel: MutableState<Boolean>,
    showMenuSheet: MutableState<Boolean>,
) {
    focusManager.clearFocus(force = false)
    if (!isStoryEditingActive.value) {
        referStoryDraft.value?.let { storyId ->
            val aiController = viewModel.aiController
            if (aiController.referStoryEditId == storyId) {
                aiController.referStoryEditId = null
            }
            aiController.store.dispatch(StoreAction(18))
        }
        fenbeLixDraft.value?.let { styleId ->
            val aiController = viewModel.aiController
            if (aiController.selectedStyleId == styleId) {
                aiController.selectedStyleId = null
            }
            aiController.store.dispatch(StoreAction(15))
        }
    }
    // Drafts are reset only after the checks above have read them.
    referStoryDraft.value = null
    fenbeLixDraft.value = null
    storyTitleDraft.value = ""
    storyTitleSelection.value = TextRange.Zero
    collapseExpandedModifyStoryInput(
        viewModel,
        isInputFocused,
        isModifyStoryInputExpanded,
        showPublishPanel,
        showVersionList,
        showToolPanel,
        isStoryEditingActive,
        showMenuSheet,
    )
}

/**
 * Confirms the expanded input. A refer-story draft wins over an interactive draft. With neither,
 * the title text is sent as a chat message.
 */
private fun finishExpandedInput(
    viewModel: GlobalZenroBexViewModel,
    state: State<GlobalZenroBexUiState>,
    referStoryDraft: MutableState<String?>,
    fenbeLixDraft: MutableState<String?>,
    storyTitleDraft: MutableState<String>,
    focusManager: FocusManager,
    isInputFocused: Boolean,
    isModifyStoryInputExpanded: MutableState<Boolean>,
    showPublishPanel: MutableState<Boolean>,
    showVersionList: MutableState<Boolean>,
    showToolPanel: MutableState<Boolean>,
    showMenuSheet: MutableState<Boolean>,
    isStoryEditingActive: MutableState<Boolean>,
    pendingText: MutableState<String>,
    storyTitleSelection: MutableState<TextRange>,
) {
    val uiState = state.value
    // Does nothing while input is disabled or a base image is uploading, so no toast is shown in
    // that case.
    if (!uiState.isInputEnabled || uiState.isBaseImageUploading) {
        return
    }
    if (uiState.queueState == QueueState.QUEUING) {
        ToastUtils.shortToast(
            StringResources.getString(HomeR.string.home_ai_queue_cannot_edit)
        )
        return
    }
    // Snapshots of the drafts, since the submit helpers receive the MutableStates and may clear
    // them.
    val currentReferStoryDraft = referStoryDraft.value
    val currentFenbeLixDraft = fenbeLixDraft.value

    if (currentReferStoryDraft != null) {
        viewModel.trackGlobalChatCardClick(currentReferStoryDraft, "story_description_confirm")
        submitReferStoryDescriptionEdit(
            viewModel,
            storyTitleDraft,
            focusManager,
            referStoryDraft,
            isInputFocused,
            isModifyStoryInputExpanded,
            showPublishPanel,
            showVersionList,
            showToolPanel,
            showMenuSheet,
            isStoryEditingActive,
            currentReferStoryDraft,
        )
        return
    }

    if (currentFenbeLixDraft != null) {
        viewModel.trackGlobalChatCardClick(currentFenbeLixDraft, "story_description_confirm")
        submitFenbeLixDescriptionEdit(
            viewModel,
            storyTitleDraft,
            focusManager,
            fenbeLixDraft,
            isInputFocused,
            isModifyStoryInputExpanded,
            showPublishPanel,
            showVersionList,
            showToolPanel,
            showMenuSheet,
            isStoryEditingActive,
            currentFenbeLixDraft,
        )
        return
    }

    sendChatInputText(
        viewModel,
        state,
        pendingText,
        storyTitleDraft,
        storyTitleSelection,
        isModifyStoryInputExpanded,
        isInputFocused,
        showPublishPanel,
        showVersionList,
        showToolPanel,
        showMenuSheet,
        isStoryEditingActive,
        storyTitleDraft.value,
    )
}

/**
 * Forwards an art-style pick to selectQuateVik only when the target card is still in the message
 * list and a style id is given.
 */
internal fun GlobalZenroBexViewModel.handleQuateVikPanelSelected(
    quateVikViewModel: QuateVikSharedViewModel,
    position: Int,
    id: String,
    styleId: String,
) {
    // The styles are refreshed before the visible count is worked out for the position.
    setArtStyles(quateVikViewModel.stylesFlow.value)
    val visibleCount = quateVikVisibleCount(position)

    // A pending entrance id takes precedence over the one passed in and is consumed here.
    val actualInputText = lastInputText ?: id
    // Cleared before the checks below, so a pending id is used up even when the pick is then
    // rejected.
    lastInputText = null
    if (actualInputText.isNotBlank()) {
        val isIdInMessages = aiController.store.state.messages.any { msg ->
            msg is QuateVikCard && msg.id == actualInputText
        }
        if (!isIdInMessages) return
        if (styleId.isBlank()) return
        this.selectQuateVik(actualInputText, visibleCount, styleId, true)
    }
}

fun GlobalZenroBexViewModel.handleAsrStart(isAsrActive: MutableState<Boolean>) {
    isAsrActive.value = true
    inputFeature.onAsrStart()
}

fun GlobalZenroBexViewModel.handleAsrStop(
    isAsrActive: MutableState<Boolean>,
    finishHandler: (String) -> Unit,
) {
    isAsrActive.value = false
    inputFeature.doStopAsr(finishHandler)
}
fun GlobalZenroBexViewModel.handleAsrCancel(isAsrActive: MutableState<Boolean>) {
    isAsrActive.value = false
    inputFeature.resetAsr()
}

internal fun handleBackAction(
    isTextInputEnabled: Boolean,
    viewModel: GlobalZenroBexViewModel,
    onBack: () -> Unit,
    isKeyboardVisible: Boolean,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    isModifyStoryInputExpanded: MutableState<Boolean>,
    isStoryEditingActive: MutableState<Boolean>,
    referStoryDraft: MutableState<String?>,
    fenbeLixDraft: MutableState<String?>,
    storyTitleDraft: MutableState<String>,
    storyTitleSelection: MutableState<TextRange>,
    isInputFocused: Boolean,
    showPublishPanel: MutableState<Boolean>,
    showVersionList: MutableState<Boolean>,
    showToolPanel: MutableState<Boolean>,
    showMenuSheet: MutableState<Boolean>,
    projectIdState: State<String>,
    source: String,
    state: State<GlobalZenroBexUiState>,
) {
    // Unlike the background exit, a collapsed keyboard does not end this back press.
    collapseKeyboardIfVisible(isKeyboardVisible, focusManager, keyboardController)

    // With text input enabled, back only moves the card to index 1 and goes no further.
    if (isTextInputEnabled) {
        viewModel.setSelectedIndex(1)
        return
    }

    if (isModifyStoryInputExpanded.value) {
        discardExpandedModifyStoryInput(
            focusManager,
            viewModel,
            isStoryEditingActive,
            referStoryDraft,
            fenbeLixDraft,
            storyTitleDraft,
            storyTitleSelection,
            isInputFocused,
            isModifyStoryInputExpanded,
            showPublishPanel,
            showVersionList,
            showToolPanel,
            showMenuSheet,
        )
        return
    }

    // handleBackPress takes onBack as well as the leave callback. The generation indicator is
    // shown before leaving.
    viewModel.handleBackPress(onBack) {
        showGenerationIndicatorOnBackgroundLeave(projectIdState, source, state)
        onBack()
    }
}

/**
 * Back handling for exits from the background. There is no text-input branch here, and
 * returnToHome chooses between going home and going back.
 */
internal fun handleBackgroundExitAction(
    viewModel: GlobalZenroBexViewModel,
    onBack: () -> Unit,
    isKeyboardVisible: Boolean,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    isModifyStoryInputExpanded: MutableState<Boolean>,
    isStoryEditingActive: MutableState<Boolean>,
    referStoryDraft: MutableState<String?>,
    fenbeLixDraft: MutableState<String?>,
    storyTitleDraft: MutableState<String>,
    storyTitleSelection: MutableState<TextRange>,
    isInputFocused: Boolean,
    showPublishPanel: MutableState<Boolean>,
    showVersionList: MutableState<Boolean>,
    showToolPanel: MutableState<Boolean>,
    showMenuSheet: MutableState<Boolean>,
    onExitStory: (BaseStory?, ShareChannel, Boolean) -> Unit,
    projectIdState: State<String>,
    source: String,
    state: State<GlobalZenroBexUiState>,
) {
    // A back press that only hides the keyboard stops here.
    if (collapseKeyboardIfVisible(isKeyboardVisible, focusManager, keyboardController)) {
        return
    }
    if (isModifyStoryInputExpanded.value) {
        discardExpandedModifyStoryInput(
            focusManager,
            viewModel,
            isStoryEditingActive,
            referStoryDraft,
            fenbeLixDraft,
            storyTitleDraft,
            storyTitleSelection,
            isInputFocused,
            isModifyStoryInputExpanded,
            showPublishPanel,
            showVersionList,
            showToolPanel,
            showMenuSheet,
        )
        return
    }
    viewModel.handleBackPress(onBack) {
        showGenerationIndicatorOnBackgroundLeave(projectIdState, source, state)
        val target = if (state.value.returnToHome) BackgroundExitTarget.HOME else BackgroundExitTarget.PREVIOUS
        when (target) {
            BackgroundExitTarget.HOME -> onExitStory(null, ShareChannel.NO_SHARE, true)
            BackgroundExitTarget.PREVIOUS -> onBack()
        }
    }
}

private fun handleConversationInputClick(
    isBigImageEditMode: Boolean,
    viewModel: GlobalZenroBexViewModel,
    state: State<GlobalZenroBexUiState>,
    pendingKeyboardFocus: MutableState<Boolean>,
    method: String,
    addPendingConversationImages: Boolean = true,
) {
    if (
        shouldCollapseBigImageForTextInputFocus(
            method,
            isBigImageEditMode,
            state.value.isAdjustingImagePadding,
            state.value.isUploadingBaseImage,
        )
    ) {
        requestKeyboardFocusAfterBigImageCollapseIfNeeded(
            isBigImageEditMode,
            viewModel,
            state,
            pendingKeyboardFocus,
        )
    }
    viewModel.trackInputInteraction()
    viewModel.applyMethod(method)
    // When addPendingConversationImages is false, the click is not tracked by method.
    if (addPendingConversationImages) {
        viewModel.trackGlobalChatInputClick(method)
    }
}

internal fun GlobalZenroBexViewModel.handleConversationInputTypeChanged(
    isBigImageEditMode: Boolean,
    state: State<GlobalZenroBexUiState>,
    pendingKeyboardFocus: MutableState<Boolean>,
    inputMethod: InputMethod,
) {
    switchInputMethod(inputMethod)
    // Only a switch to the keyboard may ask for focus. Any other method drops a pending focus
    // request.
    if (inputMethod == InputMethod.KEYBOARD) {
        requestKeyboardFocusAfterBigImageCollapseIfNeeded(isBigImageEditMode, this, state, pendingKeyboardFocus)
        return
    }
    pendingKeyboardFocus.value = false
}

/**
 * Copies the project id (the saved one, or the current state's when blank) to the clipboard.
 */
private fun handleDebugFeedbackLongClick(
    scope: CoroutineScope,
    projectIdState: State<String>,
    state: State<GlobalZenroBexUiState>,
    clipboard: Clipboard,
    copiedProjectId: MutableState<String?>,
) {
    val savedProjectId = projectIdState.value
    // Trimmed after the choice, so a saved id of spaces falls back to the state's id.
    val projectId = (if (savedProjectId.isBlank()) state.value.projectId else savedProjectId).trim()
    if (projectId.isBlank()) {
        ToastUtils.shortToast(
            StringResources.getString(HomeR.string.home_feedback_project_id_missing)
        )
        return
    }
    // The clipboard write runs in the scope. The toast and copiedProjectId are set at once,
    // without waiting for it.
    scope.launch {
        clipboard.setClipEntry(ClipEntry(ClipData.newPlainText("projectId", projectId)))
    }
    ToastUtils.shortToast(StringResources.getString(CommonR.string.common_copied))
    copiedProjectId.value = projectId
}

internal fun GlobalZenroBexViewModel.handleImagePickerEntryClick() {
    trackGlobalChatInputClick("image")
}

internal fun GlobalZenroBexViewModel.handlePointsClick(
    isKeyboardVisible: Boolean,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
) {
    collapseKeyboardIfVisible(isKeyboardVisible, focusManager, keyboardController)
    tracker.trackServicePointsIconClick()
    // The points icon reuses the error path with BalanceWarning.Default.
    this.handleError(BalanceWarning.Default)
}

/**
 * Moves the bottom card to level idx. Level 0 is refused while collapse is blocked, and only a
 * move to 0 hides a visible keyboard.
 */
internal fun handleTopVisualBottomCardLevelChanged(
    isCollapseBlocked: Boolean,
    isKeyboardVisible: Boolean,
    viewModel: GlobalZenroBexViewModel,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    idx: Int,
) {
    if (idx == 0 && isCollapseBlocked) {
        return
    }
    if (idx == 0 && isKeyboardVisible) {
        hideConversationKeyboard(focusManager, keyboardController)
    }
    viewModel.setSelectedIndex(idx)
}

private fun hideConversationKeyboard(
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
) {
    // Forced, so focus is cleared even if the focused node would keep it.
    focusManager.clearFocus(true)
    keyboardController?.hide()
}

/**
 * No-op callback for contexts that must not exit a story.
 */
private fun ignoreStoryExit(story: BaseStory?, shareChannel: ShareChannel, toHome: Boolean) {
}

/**
 * No-op callback for contexts that must not share a story.
 */
private fun ignoreStoryShare(story: BaseStory?, shareChannel: ShareChannel) {
}

/**
 * Registers this screen's view model with the deep-link helper while the effect is active. A null
 * view model clears the registration.
 */
private fun registerCurrentViewModel(
    viewModel: GlobalZenroBexViewModel?,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    val deepLinkHelper = MainViewModelProvider.deepLinkHelper()
    val projectId = viewModel?.session?.projectId?.value
    AppLog.i("DeepLinkHelper", "setCurGlobalZenroBexViewModel: projectId=$projectId")
    // A weak reference, so the helper does not keep the view model reachable.
    deepLinkHelper.currentViewModelRef = if (viewModel != null) WeakReference(viewModel) else null
    return scope.onDispose {
        // Disposal clears the registration outright and does not check which view model it holds.
        MainViewModelProvider.deepLinkHelper().currentViewModelRef = null
    }
}

private fun createCopiedProjectIdState(): MutableState<String?> = mutableStateOf(null)

/**
 * Stores the measured sizes, then derives both the bottom-card anchors and the top-card layout
 * from them.
 */
private fun updateCardLayout(
    containerWidthState: MutableIntState,
    containerHeightState: MutableIntState,
    bottomBarHeightState: MutableIntState,
    heightParamsState: MutableState<BottomCardHeightParams>,
    layoutParamsState: MutableState<TopCardLayoutParams>,
    containerWidth: Int,
    containerHeight: Int,
    bottomBarHeight: Int,
    topInset: Int,
) {
    containerWidthState.intValue = containerWidth
    containerHeightState.intValue = containerHeight
    bottomBarHeightState.intValue = bottomBarHeight
    // Two anchors split the free height into thirds, shifted down by the top inset.
    val step = (containerHeight - bottomBarHeight - topInset) / 3.0f
    val offset = topInset.toFloat()
    val anchors = listOf(step + offset, step * 2.0f + offset)
    val range = anchors.last() - anchors.first()
    heightParamsState.value = BottomCardHeightParams(anchors, range)
    // Reads heightParamsState after it is set above, so the new anchors are used.
    layoutParamsState.value = TopCardLayoutCalculator.calculateTopCardLayoutParams(
        containerWidth,
        containerHeight,
        bottomBarHeight,
        topInset,
        heightParamsState.value,
    )
}

private fun viewModelDisposeEffect(
    viewModel: GlobalZenroBexViewModel,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    return scope.onDispose {
        // Runs when the screen leaves composition.
        viewModel.onScreenDisposed()
    }
}

/**
 * The system back gesture follows the same path as the on-screen back action.
 */
private fun onSystemBack(
    isTextInputEnabled: Boolean,
    viewModel: GlobalZenroBexViewModel,
    onBack: () -> Unit,
    isKeyboardVisible: Boolean,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    isModifyStoryInputExpanded: MutableState<Boolean>,
    isStoryEditingActive: MutableState<Boolean>,
    referStoryDraft: MutableState<String?>,
    fenbeLixDraft: MutableState<String?>,
    storyTitleDraft: MutableState<String>,
    storyTitleSelection: MutableState<TextRange>,
    isInputFocused: Boolean,
    showPublishPanel: MutableState<Boolean>,
    showVersionList: MutableState<Boolean>,
    showToolPanel: MutableState<Boolean>,
    showMenuSheet: MutableState<Boolean>,
    projectIdState: State<String>,
    source: String,
    state: State<GlobalZenroBexUiState>,
) {
    handleBackAction(
        isTextInputEnabled,
        viewModel,
        onBack,
        isKeyboardVisible,
        focusManager,
        keyboardController,
        isModifyStoryInputExpanded,
        isStoryEditingActive,
        referStoryDraft,
        fenbeLixDraft,
        storyTitleDraft,
        storyTitleSelection,
        isInputFocused,
        showPublishPanel,
        showVersionList,
        showToolPanel,
        showMenuSheet,
        projectIdState,
        source,
        state,
    )
}

private fun onCharacterEntryClick(initParam: GlobalZenroBexInitParam, viewModel: GlobalZenroBexViewModel) {
    // Reports when the init param asks for it. Otherwise it reports only if the feature config
    // enables it. The tab is shown in every case.
    if (!initParam.creationTabTracking) {
        if (FeatureConfigs.isCreationTabTrackingEnabled()) {
            viewModel.reportCreationTab("character", "at_character")
        }
    } else {
        viewModel.reportCreationTab("character", "at_character")
    }
    viewModel.showCharacterTab()
}
