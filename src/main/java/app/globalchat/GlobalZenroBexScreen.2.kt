package app.globalchat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.account.AccountHelper
import app.zendario.keys.QueueState
import app.jalrarel.NavigationDispatchFunction
import zendario.uplift.QuateVikSharedViewModel
import app.chat.ChatSnackbarHelper
import app.draft2.MainViewModelProvider
import app.navigation2.AppNavigator
import app.navigation2.NavigationEvent
import app.state.model.LoginInitParam
import app.storage.MmkvHelper
import app.toast.ToastUtils2
import app.tracking.trackCustomStyleEntryClick
import com.callelor.moment.home.page.feedback.FeedbackApiHolder
import com.callelor.moment.home.page.main.viewmodel.GenerationIndicatorPhase
import drawable.CommonStrings
import kotlinx.coroutines.launch

private fun sendContinueEditStoryDescription(
    viewModel: GlobalZenroBexViewModel2,
    continueEditStoryId: MutableState<String?>,
    showContinueEditPopup: MutableState<Boolean>
) {
    val storyId = continueEditStoryId.value
    // The id is read into storyId before being cleared, so the tracking call still gets the id
    // that was pending.
    continueEditStoryId.value = null
    showContinueEditPopup.value = false
    viewModel.trackContinueEditPopupClick(storyId, "continue_edit")
    ChatSnackbarHelper.showSnackbar(viewModel, "编辑故事描述")
}

private fun showExpandedModifyStoryInput(
    focusInputIfQueue: Boolean,
    viewModel: GlobalZenroBexViewModel2,
    focusManager: FocusManager,
    uiState: State<GlobalZenroBexUiState>,
    isModifyStoryInputVisible: MutableState<Boolean>,
    isModifyStoryBigCardVisible: MutableState<Boolean>,
    isStoryPreviewMode: MutableState<Boolean>,
    modifyStoryFocusRequester: MutableIntState,
    isBigCardMode: MutableState<Boolean>,
    shouldFocusModifyStory: MutableState<Boolean>,
    isBigCardModeValue: Boolean,
    bigCardMode: Boolean = false,
    previewMode: Boolean = false,
    focusInput: Boolean = false
) {
    // 排队中、不可输入或底图上传中时不展开（focusInput 为 true 时除外）
    val canShowExpandedInput = focusInput || (
        uiState.value.queueState != QueueState.QUEUING &&
            uiState.value.isInputEnabled &&
            !uiState.value.isBaseImageUploading
        )
    // When the guard fails, nothing below runs: no focus change, no flag change and no index
    // selection.
    if (!canShowExpandedInput) return
    // Index 1 is selected only when the caller asks for it and the bottom card level is still 0.
    if (focusInputIfQueue && uiState.value.curBottomCardLevel == 0) {
        viewModel.setSelectedIndex(1)
    }
    // Any current focus is forcibly cleared before the expanded input is shown and asked to take
    // focus.
    focusManager.clearFocus(true)
    isModifyStoryInputVisible.value = isBigCardModeValue
    isModifyStoryBigCardVisible.value = bigCardMode
    isStoryPreviewMode.value = previewMode
    // Incrementing instead of assigning gives a new value on every call, even when all the other
    // flags end up unchanged.
    modifyStoryFocusRequester.intValue = modifyStoryFocusRequester.intValue + 1
    isBigCardMode.value = focusInput
    shouldFocusModifyStory.value = true
}

private fun showGenerationIndicatorOnBackgroundLeave(
    displayText: State<String>,
    fallbackText: String,
    uiState: State<GlobalZenroBexUiState>
) {
    val text = displayText.value
    if (text.isNotBlank()) {
        val homeMainViewModel = MainViewModelProvider.getHomeMainViewModel()
        val coverImageData = uiState.value.coverImageData
        val coverPrompt = uiState.value.coverPrompt.ifBlank { null }
        val tabImage = buildGlobalChatGenerationIndicatorTabImage(coverImageData, coverPrompt ?: fallbackText)
        val indicatorPhase = if (uiState.value.queueState == QueueState.QUEUING) {
            GenerationIndicatorPhase.QUEUING
        } else {
            GenerationIndicatorPhase.GENERATING
        }
        homeMainViewModel.setGenerationIndicatorVisible(
            visible = true,
            prompt = text,
            tabImage = tabImage,
            canRefresh = true,
            phase = indicatorPhase,
        )
    }
}

private fun showFenbeLixInputBigCard(
    viewModel: GlobalZenroBexViewModel2,
    displayText: MutableState<String>,
    editSelectionRange: MutableState<TextRange>,
    currentStoryId: MutableState<String?>,
    referStoryId: MutableState<String?>,
    isFenbeLix: MutableState<Boolean>,
    shouldAutoShowBigCard: Boolean,
    focusManager: FocusManager,
    uiState: State<GlobalZenroBexUiState>,
    isModifyStoryInputVisible: MutableState<Boolean>,
    isModifyStoryBigCardVisible: MutableState<Boolean>,
    isStoryPreviewMode: MutableState<Boolean>,
    modifyStoryFocusRequester: MutableIntState,
    isBigCardMode: MutableState<Boolean>,
    shouldFocusModifyStory: MutableState<Boolean>,
    storyId: String,
    isBigCardModeValue: Boolean = false,
    bigCardMode: Boolean = false,
    previewMode: Boolean = false
) {
    val aiController = viewModel.aiController
    // If no card matches, the function returns below without touching any state, and
    // selectedStyleId is not changed.
    val card = aiController.findStoryCard(storyId)
    val content = card?.let {
        // 提交编辑时会比对 selectedStyleId 与 storyId
        aiController.selectedStyleId = storyId
        aiController.store.dispatch(NavigationDispatchFunction(11))
        // A blank story falls back to basePrompt, then to "", and is then cut to the limit. With a
        // limit of 5, an empty story and a basePrompt of "abcdefg", the result is "abcde".
        val shortText = (it.story.ifBlank { it.basePrompt ?: "" })
            .take(aiController.store.getCurrentState().fenbeLixTextMaxLength)
        shortText
    }
    if (content == null) return
    displayText.value = content
    // Preview mode puts the cursor at the start; editing puts it after the last character.
    editSelectionRange.value = TextRange(if (previewMode) 0 else content.length)
    currentStoryId.value = storyId
    // Only one of currentStoryId and referStoryId is set at a time, so the text is bound to a
    // single card.
    referStoryId.value = null
    isFenbeLix.value = true
    showExpandedModifyStoryInput(shouldAutoShowBigCard, viewModel, focusManager, uiState, isModifyStoryInputVisible, isModifyStoryBigCardVisible, isStoryPreviewMode, modifyStoryFocusRequester, isBigCardMode, shouldFocusModifyStory, isBigCardModeValue, bigCardMode = bigCardMode, previewMode = previewMode)
}

private fun showReadOnlyStoryPreview(
    displayText: MutableState<String>,
    editSelectionRange: MutableState<TextRange>,
    referStoryId: MutableState<String?>,
    currentStoryId: MutableState<String?>,
    isFenbeLix: MutableState<Boolean>,
    shouldAutoShowBigCard: Boolean,
    viewModel: GlobalZenroBexViewModel2,
    focusManager: FocusManager,
    uiState: State<GlobalZenroBexUiState>,
    isModifyStoryInputVisible: MutableState<Boolean>,
    isModifyStoryBigCardVisible: MutableState<Boolean>,
    isStoryPreviewMode: MutableState<Boolean>,
    modifyStoryFocusRequester: MutableIntState,
    isBigCardMode: MutableState<Boolean>,
    shouldFocusModifyStory: MutableState<Boolean>,
    content: String,
    interactive: Boolean
) {
    displayText.value = content
    editSelectionRange.value = TextRange(content.length)
    referStoryId.value = null
    currentStoryId.value = null
    isFenbeLix.value = interactive
    // focusInput = true skips the queue, input-enabled and upload checks, so the preview opens
    // even while queuing. Both story ids were cleared above, so the preview is tied to no card.
    showExpandedModifyStoryInput(shouldAutoShowBigCard, viewModel, focusManager, uiState, isModifyStoryInputVisible, isModifyStoryBigCardVisible, isStoryPreviewMode, modifyStoryFocusRequester, isBigCardMode, shouldFocusModifyStory, isBigCardModeValue = false, focusInput = true)
}

private fun showReferStoryInputBigCard(
    viewModel: GlobalZenroBexViewModel2,
    displayText: MutableState<String>,
    editSelectionRange: MutableState<TextRange>,
    referStoryId: MutableState<String?>,
    currentStoryId: MutableState<String?>,
    isFenbeLix: MutableState<Boolean>,
    shouldAutoShowBigCard: Boolean,
    focusManager: FocusManager,
    uiState: State<GlobalZenroBexUiState>,
    isModifyStoryInputVisible: MutableState<Boolean>,
    isModifyStoryBigCardVisible: MutableState<Boolean>,
    isStoryPreviewMode: MutableState<Boolean>,
    modifyStoryFocusRequester: MutableIntState,
    isBigCardMode: MutableState<Boolean>,
    shouldFocusModifyStory: MutableState<Boolean>,
    storyId: String,
    isBigCardModeValue: Boolean = false,
    bigCardMode: Boolean = false,
    previewMode: Boolean = false
) {
    val aiController = viewModel.aiController
    val card = aiController.findReferCard(storyId)
    val content = card?.let {
        // 提交编辑时会比对 referStoryMessageId 与 storyId
        aiController.referStoryMessageId = storyId
        aiController.store.dispatch(NavigationDispatchFunction(12))
        // Same fallback as for story cards, but limited by textMaxLength instead of
        // fenbeLixTextMaxLength.
        val shortText = (it.story.ifBlank { it.basePrompt ?: "" })
            .take(aiController.store.getCurrentState().textMaxLength)
        shortText
    }
    if (content == null) return
    displayText.value = content
    editSelectionRange.value = TextRange(if (previewMode) 0 else content.length)
    // This is the mirror of the interactive case: referStoryId is set and currentStoryId is
    // cleared.
    referStoryId.value = storyId
    currentStoryId.value = null
    isFenbeLix.value = false
    showExpandedModifyStoryInput(shouldAutoShowBigCard, viewModel, focusManager, uiState, isModifyStoryInputVisible, isModifyStoryBigCardVisible, isStoryPreviewMode, modifyStoryFocusRequester, isBigCardMode, shouldFocusModifyStory, isBigCardModeValue, bigCardMode = bigCardMode, previewMode = previewMode)
}

private fun startCreateCustomStyle(
    viewModel: GlobalZenroBexViewModel2,
    navigator: AppNavigator,
    feedThreadId: State<String>,
    initParamType: Int,
    quateVikViewModel: QuateVikSharedViewModel,
    isLoadingForLogin: MutableState<Boolean>,
    continueEdit: MutableState<Boolean>,
    inputText: String? = null
) {
    // lastInputText is stored before any check, so it is kept even when the flow stops early
    // below.
    viewModel.lastInputText = inputText
    val initParam = buildCustomStyleInitParam(viewModel, feedThreadId, initParamType, quateVikViewModel, inputText)
    // A blank projectId stops the flow before tracking, so a failed entry is never tracked.
    if (initParam.projectId.isBlank()) {
        ToastUtils2.shortToast(CommonStrings.networkErrorText)
        return
    }
    trackCustomStyleEntryClick(viewModel, inputText)
    if (!AccountHelper.isLoggedIn()) {
        // The loading flag stays on while the login screen is open.
        isLoadingForLogin.value = true
        navigator.dispatch(NavigationEvent.NavigateToLogin(LoginInitParam("global_chat_creator", "creator_main")))
        return
    }
    // A missing key reads as false, so the flow treats a first run as not yet agreed.
    val isAgreed = MmkvHelper.decodeBool2("custom_style_agreed_local", false)
    if (!isAgreed) {
        isLoadingForLogin.value = true
        // Without agreement, the flow sets continueEdit and stops here instead of navigating.
        continueEdit.value = true
        return
    }
    // The loading flag is reset only on the path that navigates.
    isLoadingForLogin.value = false
    navigateToCustomStyle(navigator, initParam)
}

private fun submitFenbeLixDescriptionEdit(
    viewModel: GlobalZenroBexViewModel2,
    displayText: MutableState<String>,
    focusManager: FocusManager,
    currentStoryId: MutableState<String?>,
    shouldRestoreAutoShowBigCard: Boolean,
    isModifyStoryInputVisible: MutableState<Boolean>,
    isModifyStoryBigCardVisible: MutableState<Boolean>,
    isStoryPreviewMode: MutableState<Boolean>,
    isBigCardMode: MutableState<Boolean>,
    shouldFocusModifyStory: MutableState<Boolean>,
    isFenbeLix: MutableState<Boolean>,
    storyId: String
) {
    val content = displayText.value
    // content was read before this block, so clearing displayText here cannot change what is sent.
    val success = {
        focusManager.clearFocus()
        currentStoryId.value = null
        displayText.value = ""
        collapseExpandedModifyStoryInput(viewModel, shouldRestoreAutoShowBigCard, isModifyStoryInputVisible, isModifyStoryBigCardVisible, isStoryPreviewMode, isBigCardMode, shouldFocusModifyStory, isFenbeLix)
    }

    val aiController = viewModel.aiController
    // The edit is sent only if selectedStyleId still equals the id set when the input was opened.
    // Otherwise nothing happens and the input stays open.
    if (aiController.selectedStyleId == storyId) {
        aiController.findStoryCard(storyId)?.let { card ->
            val shortText = content.trim()
                .take(aiController.store.getCurrentState().fenbeLixTextMaxLength)
            // The input is collapsed and cleared only through success, which is handed to
            // updateCard.
            aiController.coroutineScope.launch {
                aiController.updateCard(card, shortText, storyId, success)
            }
        }
    }
}

private fun submitReferStoryDescriptionEdit(
    viewModel: GlobalZenroBexViewModel2,
    displayText: MutableState<String>,
    focusManager: FocusManager,
    referStoryId: MutableState<String?>,
    shouldRestoreAutoShowBigCard: Boolean,
    isModifyStoryInputVisible: MutableState<Boolean>,
    isModifyStoryBigCardVisible: MutableState<Boolean>,
    isStoryPreviewMode: MutableState<Boolean>,
    isBigCardMode: MutableState<Boolean>,
    shouldFocusModifyStory: MutableState<Boolean>,
    isFenbeLix: MutableState<Boolean>,
    storyId: String
) {
    val content = displayText.value
    val success = {
        focusManager.clearFocus()
        referStoryId.value = null
        displayText.value = ""
        collapseExpandedModifyStoryInput(viewModel, shouldRestoreAutoShowBigCard, isModifyStoryInputVisible, isModifyStoryBigCardVisible, isStoryPreviewMode, isBigCardMode, shouldFocusModifyStory, isFenbeLix)
    }

    val aiController = viewModel.aiController
    // This check matches referStoryMessageId, which is set when the refer input is opened.
    if (aiController.referStoryMessageId == storyId) {
        aiController.findReferCard(storyId)?.let { card ->
            val shortText = content.trim()
                .take(aiController.store.getCurrentState().textMaxLength)
            aiController.coroutineScope.launch {
                aiController.updateReferCard(card, shortText, storyId, success)
            }
        }
    }
}

@Composable
private fun GlobalChatDebugFeedbackDialog(
    agentId: String?,
    onDismiss: () -> Unit
) {
    // Keying on agentId resets the text and the upload flag for a different agent, while they
    // survive recreation for the same one.
    var text by rememberSaveable(agentId) { mutableStateOf("") }
    var uploading by rememberSaveable(agentId) { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val feedbackApi = remember { FeedbackApiHolder() }
    val focusRequester = remember { FocusRequester() }

    // Focus is requested when the dialog appears and again whenever agentId changes.
    LaunchedEffect(agentId) {
        focusRequester.requestFocus()
    }

    // Back press and outside taps cannot dismiss the dialog while an upload is running.
    Dialog(
        onDismissRequest = { if (!uploading) onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = !uploading,
            dismissOnClickOutside = !uploading
        )
    ) {
        ChatSimpleDialog(
            title = CommonStrings.commonFeedbackLabelWrong(),
            onDismiss = onDismiss
        ) {
            FormCard(modifier = lineComponent()) {
                Column {
                    MyCustomTextField(
                        modifier = lineComponent1()
                            .defaultMinSize(minHeight = dp(104))
                            .focusRequester(focusRequester),
                        value = text,
                        onValueChange = {
                            text = it
                        },
                        singleLine = false,
                        cursorOffset = dp(2),
                        textStyle = FigTextStyle.f12_w400_s24_d80,
                        placeholderColor = Figma.Dark.textSecondary,
                        placeholder = "请描述你遇到的问题",
                        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                    )
                }
            }
            BottomButton(
                text = if (uploading) CommonStrings.commonLoading() else CommonStrings.commonSubmit(),
                buttonPadding = PaddingValues(lineComponent10),
                onClick = {
                    if (!uploading) {
                        uploading = true
                        scope.launch {
                            val success = FeedbackUtils.submitDebugFeedback(
                                apiHolder = feedbackApi,
                                agentId = agentId,
                                description = text
                            )
                            // The flag is reset before the result is handled, so after a failure
                            // the dialog stays open and the user can submit again.
                            uploading = false
                            if (success) {
                                ChatToastHelper.shortToast("反馈成功")
                                onDismiss()
                            } else {
                                ChatToastHelper.shortToast("反馈失败")
                            }
                        }
                    }
                },
            )
        }
    }
}

private fun lineComponent1(): Modifier = Modifier
    .background(color = androidx.compose.ui.graphics.Color.Transparent)
    .padding(lineComponent10)

private fun lineComponent(): Modifier = Modifier.padding(lineComponent4)
