package app.globalchat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.home.R
import com.callelor.moment.home.page.main.viewmodel.GenerationIndicatorPhase
import app.zendario.keys.AsrButtonUiState
import app.zendario.keys.InputMethod
import app.zendario.keys.Rating
import app.zendario.keys.ShareChannel
import app.chat.ui.ImageAction
import app.content.type.QuateVikPanelInitParam
import app.content.type.CustomStylePanelInitParam
import app.content.type.DelayedQuateVikPanelInitParamProvider
import app.draft2.MainViewModelProvider
import app.toast.ToastUtils2
import app.util2.StringResources
import zendario.ui.NotificationGuideState
import zendario.uplift.QuateVikSharedViewModel
import zendario.uplift.ModifyStoryView
import kert.AppTheme

private fun onDeleteCardClicked(
    dialogAction: MutableState<ImageAction?>,
    index: Int,
) {
    setDialogAction(dialogAction, ImageAction.DELETE)
}

private fun onRatingChanged(
    viewModel: GlobalZenroBexViewModel2,
    index: Int,
    rating: Rating,
) {
    viewModel.submitFeedback(index, rating, null, null)
}

private fun onFeedbackToggled(
    viewModel: GlobalZenroBexViewModel2,
    sheetVisible: MutableState<Boolean>,
    index: Int,
    nowChecked: Boolean,
) {
    // Checking submits Rating.NONE right away. Unchecking opens the feedback sheet instead of
    // submitting.
    if (nowChecked) viewModel.submitFeedback(index, Rating.NONE, null, null)
    else setSheetVisible(sheetVisible, true)
}

private fun onUndoEditTextChanged(
    viewModel: GlobalZenroBexViewModel2,
    text: String,
) {
    viewModel.trackActionClick("undo_edit")
}

private fun onUndoEditCancelled(viewModel: GlobalZenroBexViewModel2) {
    viewModel.trackActionClick("undo_edit_cancel")
}

private fun onDislikeToggled(
    viewModel: GlobalZenroBexViewModel2,
    dislikedAnchorId: MutableState<String?>,
    anchorId: String,
    nowChecked: Boolean,
) {
    // Checking submits the dislike with no reasons. Unchecking only tracks the click and stores
    // the anchor id for the follow-up flow.
    if (nowChecked) viewModel.submitDislike(anchorId, null, emptyList())
    else {
        viewModel.trackActionClick("dislike")
        setDislikedAnchor(dislikedAnchorId, anchorId)
    }
}

private fun onCreatorPageExit(viewModel: GlobalZenroBexViewModel2) {
    viewModel.trackPageClick()
    // The preview player is released on exit, so it must not be used after this point.
    viewModel.localPreviewPlayer.release()
}

private fun onCancelQueueClicked(viewModel: GlobalZenroBexViewModel2) {
    // A blank failure message is replaced with the generic cancel-failed string, so the toast is
    // never empty.
    viewModel.cancelQueue { message ->
        ToastUtils2.shortToast(
            if (message.isBlank()) StringResources.getString(R.string.home_ai_cancel_queue_failed) else message,
        )
    }
}

private fun onExpandedRectChanged(
    expandedRect: MutableState<Rect?>,
    rect: Rect,
) {
    setExpandedRect(expandedRect, rect)
}

@Composable
private fun ExpandedModifyStoryView(
    viewModel: GlobalZenroBexViewModel2,
    pendingState: MutableState<String?>,
    isAsrPanelVisible: MutableState<Boolean>,
    uiState: State<GlobalZenroBexUiState>,
    chatStateBinding: ChatStateBinding,
    inputText: MutableState<String>,
    focusManager: FocusManager,
    inputFieldValue: MutableState<TextRange>,
    imeVisible: Boolean,
    expandedInputSnapshot: MutableState<String>,
    selectedTab: MutableIntState,
    asrButtonState: State<AsrButtonUiState>,
    isExpandedInputDirty: MutableState<Boolean>,
    isPromptKeyboardOpen: MutableState<Boolean>,
    isBottomSheetExpanded: MutableState<Boolean>,
    showDraftSavedToast: MutableState<Boolean>,
    pendingAssistantLogInput: MutableState<String?>,
    feedbackShowSheet: MutableState<Boolean>,
    modifier: Modifier = Modifier,
) {
    val sessionType = viewModel.sessionStore.currentProjectType()
    // The general limit applies only when no pending text is set and the speech panel is closed.
    // Either of those switches to the interactive-story limit, so the same text can fit in one
    // mode and not the other.
    val maxInputLength =
        if (
            readPendingText(pendingState) == null &&
                !isAsrActive(isAsrPanelVisible)
        ) {
            readUiState(uiState).textMaxLength
        } else {
            readUiState(uiState).fenbeLixTextMaxLength
        }
    Box(
        modifier = modifier.background(AppTheme.colors.pageBackground),
        contentAlignment = Alignment.TopStart,
    ) {
        // Consumes all touches so they don't reach the content underneath.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .pointerInteropFilter { true },
        )
        // Keyed on the selected tab, so a tab change throws away everything ModifyStoryView
        // remembered and builds it fresh. Edits echoed back through onTextChanged are cut to
        // maxInputLength before being stored, which means lowering a limit trims the stored text
        // on the next change.
        key(readSelectedTab(selectedTab)) {
            ModifyStoryView(
                modifier = Modifier.fillMaxSize(),
                projectType = sessionType,
                text = readInputText(inputText),
                buttonState = readAsrButtonState(asrButtonState),
                chatStateBinding = chatStateBinding,
                shareContent = "",
                config = readUiState(uiState).creationConfig,
                maxInputLength = maxInputLength,
                onTextChanged = { text ->
                    viewModel.trackInputInteraction()
                    writeInputText(inputText, text.take(maxInputLength))
                },
                onDismiss = {
                    if (isExpandedInputDirty(isExpandedInputDirty)) {
                        // Dismissing with unsaved changes goes through the discard path. A clean
                        // dismiss goes through finishExpandedInput, which also receives the
                        // snapshot taken when the input was expanded.
                        discardExpandedModifyStoryInput(
                            focusManager = focusManager,
                            viewModel = viewModel,
                            isDirty = isExpandedInputDirty,
                            pendingAssistantLogInput = pendingAssistantLogInput,
                            pendingState = pendingState,
                            inputText = inputText,
                            inputFieldValue = inputFieldValue,
                            imeVisible = imeVisible,
                            feedbackShowSheet = feedbackShowSheet,
                            isPromptKeyboardOpen = isPromptKeyboardOpen,
                            isBottomSheetExpanded = isBottomSheetExpanded,
                            showDraftSavedToast = showDraftSavedToast,
                            isAsrPanelVisible = isAsrPanelVisible,
                        )
                    } else {
                        finishExpandedInput(
                            viewModel = viewModel,
                            uiState = uiState,
                            pendingState = pendingState,
                            inputText = inputText,
                            inputFieldValue = inputFieldValue,
                            focusManager = focusManager,
                            imeVisible = imeVisible,
                            feedbackShowSheet = feedbackShowSheet,
                            isPromptKeyboardOpen = isPromptKeyboardOpen,
                            isBottomSheetExpanded = isBottomSheetExpanded,
                            showDraftSavedToast = showDraftSavedToast,
                            isExpandedInputDirty = isExpandedInputDirty,
                            isAsrPanelVisible = isAsrPanelVisible,
                            expandedInputSnapshot = expandedInputSnapshot,
                            pendingAssistantLogInput = pendingAssistantLogInput,
                        )
                    }
                },
                onInputInteraction = viewModel::addInputMethod,
                getLastInputType = viewModel::getLastInputMethod,
                isKeyboardVisible = isPromptKeyboardVisible(isPromptKeyboardOpen),
                isBottomSheetExpanded = isBottomSheetExpanded(isBottomSheetExpanded),
                showDraftSavedToast = isDraftSaved(showDraftSavedToast),
                showDiscardDialog = false,
                hasUnsavedContent = isExpandedInputDirty(isExpandedInputDirty),
            )
        }
    }
}

/**
 * Tab index 1 shows 6 styles; every other index, including out-of-range ones, shows 7.
 */
private fun quateVikVisibleCount(tabIndex: Int): Int =
    when (tabIndex) {
        1 -> 6
        else -> 7
    }

/**
 * Defaults are evaluated left to right. Because of that, params uses lastInputText, and projectId
 * and projectType are read from params. A caller overriding params should pass matching projectId
 * and projectType.
 */
private fun buildQuateVikPanelInitParam(
    viewModel: GlobalZenroBexViewModel2,
    selectedTab: Int,
    currentProjectId: State<String>,
    quateVikViewModel: QuateVikSharedViewModel,
    lastInputText: String? = viewModel.lastInputText,
    currentImageUrl: String? = null,
    params: Map<String, String> =
        viewModel.tracker.baseParams() +
            viewModel.buildTrackingParams(lastInputText),
    projectId: String =
        readProjectId(currentProjectId)
            .ifBlank { params["project_id"].orEmpty() },
    projectType: String = params["project_type"] ?: viewModel.sessionStore.currentProjectType().toString(),
): QuateVikPanelInitParam {
    val creatorEntrance = params["creator_entrance"].orEmpty()
    val enterCreatorId = params["enter_creator_id"].orEmpty()
    return QuateVikPanelInitParam(
        source = "global_chat_creator",
        analyticsParams = params,
        selectedTab = selectedTab,
        projectId = projectId,
        creatorEntrance = creatorEntrance,
        enterCreatorId = enterCreatorId,
        projectType = projectType,
        currentText = lastInputText.orEmpty(),
        currentImageUrl = currentImageUrl,
        ref = QuateVikSelectedRef(viewModel, quateVikViewModel, selectedTab),
    )
}

private fun buildCustomStyleInitParam(
    viewModel: GlobalZenroBexViewModel2,
    currentProjectId: State<String>,
    selectedTab: Int,
    quateVikViewModel: QuateVikSharedViewModel,
    lastInputText: String? = viewModel.lastInputText,
): CustomStylePanelInitParam {
    // Built once, up front, and captured by the provider below. The panel may be built later, but
    // it still sees these values rather than fresh ones. With map `+`, a key that appears in both
    // maps takes the value from buildTrackingParams.
    val trackingParams = viewModel.tracker.baseParams() + viewModel.buildTrackingParams(lastInputText)
    // A blank current project id falls back to the tracked "project_id". If both are missing, the
    // result is empty.
    val projectId = readProjectId(currentProjectId).ifBlank { trackingParams["project_id"].orEmpty() }
    val projectTypeValue = trackingParams["project_type"] ?: viewModel.sessionStore.currentProjectType().toString()
    val initParamProvider =
        DelayedQuateVikPanelInitParamProvider {
            buildQuateVikPanelInitParam(
                viewModel = viewModel,
                selectedTab = selectedTab,
                currentProjectId = currentProjectId,
                quateVikViewModel = quateVikViewModel,
                lastInputText = lastInputText,
                params = trackingParams,
                projectId = projectId,
                projectType = projectTypeValue,
            )
        }

    return CustomStylePanelInitParam(
        source = "global_chat_creator",
        projectId = projectId,
        creatorEntrance = trackingParams["creator_entrance"].orEmpty(),
        enterCreatorId = trackingParams["enter_creator_id"].orEmpty(),
        projectType = projectTypeValue,
        quateVikPanelInitParamProvider = initParamProvider,
        traceId = "global_chat_creator",
        onApplied = { selectedStyle ->
            val styleId = selectedStyle.style_id?.takeIf { it.isNotBlank() }
            if (styleId != null) {
                viewModel.setArtStyles(quateVikViewModel.stylesFlow.value)
                // If the art-style panel was already built, its state is updated in place and its
                // ref is invoked. Otherwise the selection goes straight to
                // handleQuateVikPanelSelected with the text captured when this param was made.
                val cachedParam = initParamProvider.cachedInstance
                if (cachedParam != null) {
                    cachedParam.selectedStyleId.value = styleId
                    cachedParam.ref(cachedParam.currentText, styleId)
                } else {
                    handleQuateVikPanelSelected(
                        viewModel = viewModel,
                        quateVikViewModel = quateVikViewModel,
                        selectedTab = selectedTab,
                        lastInputText = lastInputText.orEmpty(),
                        styleId = styleId,
                    )
                }
            }
        },
    )
}

private fun collapseExpandedModifyStoryInput(
    viewModel: GlobalZenroBexViewModel2,
    shouldSwitchToStoryTab: Boolean,
    isAsrPanelVisible: MutableState<Boolean>,
    isPromptKeyboardOpen: MutableState<Boolean>,
    isBottomSheetExpanded: MutableState<Boolean>,
    showDraftSavedToast: MutableState<Boolean>,
    pendingFocusToInput: MutableState<Boolean>,
    lastInputFocused: MutableState<Boolean>,
    hideMethod: InputMethod = InputMethod.KEYBOARD,
) {
    // Input is hidden first, then every panel and focus flag is cleared. After this call, none of
    // them is left true.
    viewModel.hideInput(hideMethod)
    // Switches the selected index to 1 only when the caller asks for it; otherwise the current
    // index is kept.
    if (shouldSwitchToStoryTab) viewModel.setSelectedIndex(1)
    setAsrPanelVisible(isAsrPanelVisible, false)
    setPromptKeyboardVisible(isPromptKeyboardOpen, false)
    setBottomSheetOpen(isBottomSheetExpanded, false)
    setDraftSaved(showDraftSavedToast, false)
    setPendingFocus(pendingFocusToInput, false)
    setInputFocused(lastInputFocused, false)
}

private fun collapseKeyboardIfVisible(
    imeVisibleNow: Boolean,
    focusManager: FocusManager,
    keyboard: SoftwareKeyboardController,
): Boolean {
    // Returns true only when the keyboard was showing and has just been hidden. False means
    // nothing was done.
    if (!imeVisibleNow) return false
    hideConversationKeyboard(focusManager, keyboard)
    return true
}

private fun collapseQueuedGenerationToHome(
    viewModel: GlobalZenroBexViewModel2,
    onCreatorAction: (BaseStory?, ShareChannel, Boolean) -> Unit,
    currentProjectId: State<String>,
    defaultCoverImageUrl: String,
    uiState: State<GlobalZenroBexUiState>,
) {
    viewModel.feedbackFeature.dismissGeneratingOverlay()
    NotificationGuideState.showNotificationGuide()
    // The generation indicator is shown only for a non-blank project id. The overlay is dismissed
    // and the creator action fires in every case.
    val queuedProjectId = readProjectId(currentProjectId).takeIf { it.isNotBlank() }
    if (queuedProjectId != null) {
        MainViewModelProvider.get().setGenerationIndicatorVisible(
            visible = true,
            projectId = queuedProjectId,
            imageUrl =
                buildGlobalChatGenerationIndicatorTabImage(
                    imageData = uiState.value.coverImageData,
                    fallbackImageUrl = uiState.value.coverImageText.ifBlank { defaultCoverImageUrl },
                ),
            phase = GenerationIndicatorPhase.QUEUING,
        )
    }
    // Always called last, with no story, no sharing, and true, after the indicator state has been
    // set.
    onCreatorAction(null, ShareChannel.NO_SHARE, true)
}
