package app.globalchat

import zendario.input.InputBarCallback
import ai.creator.viewpager.ViewPagerCardItem
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.dp
import app.zendario.keys.AsrButtonUiState
import app.navigation2.AppNavigator
import zendario.uplift.QuateVikSharedViewModel
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import feature.config.FeatureConfigs
import preview.MediaPreviewState

// Builds the conversation card: derives the input and attachment state, then wires every
// card callback to the view model and the screen's UI states.
@Composable
private fun ConversationCardContent(
    uiState: State<GlobalZenroBexUiState>,
    inputText: MutableState<String>,
    inputSelection: MutableState<TextRange>,
    viewModel: GlobalZenroBexViewModel,
    param: GlobalZenroBexInitParam,
    isLocked: Boolean,
    kind: Int,
    isInputBlocked: Boolean,
    focusManager: FocusManager,
    cardItems: List<ViewPagerCardItem>,
    isFocusable: Boolean,
    draftText: MutableState<String>,
    navigator: AppNavigator,
    quateVikViewModel: QuateVikSharedViewModel,
    quateVikId: State<String>,
    isQuateVikSheetVisible: MutableState<Boolean>,
    requiresLogin: Boolean,
    inputBarCallback: InputBarCallback,
    asrButtonState: State<AsrButtonUiState>,
    firstDraftText: MutableState<String>,
    secondDraftText: MutableState<String>,
    isDraftPending: MutableState<Boolean>,
    showMentionSheet: MutableState<Boolean>,
    showStylePicker: MutableState<Boolean>,
    showImagePicker: MutableState<Boolean>,
    selectedInputMode: MutableIntState,
    showModeMenu: MutableState<Boolean>,
    isSendPending: MutableState<Boolean>,
    showStyleGuide: MutableState<Boolean>,
    renameText: MutableState<String>,
    showRenameDialog: MutableState<Boolean>,
    showLoginDialog: MutableState<Boolean>,
    showVoiceRecorder: MutableState<Boolean>,
    mediaPreview: MutableState<MediaPreviewState>,
    showDeleteConfirm: MutableState<Boolean>,
    pendingDeleteId: MutableState<String>,
    inputCardBounds: MutableState<Rect>,
    modifier: Modifier = Modifier,
    showImageActions: Boolean,
    cardInputBarCallback: InputBarCallback,
    contentPadding: PaddingValues = PaddingValues(vertical = 12.dp),
) {
    // The effect is keyed only on the selected character ids, so typing does not restart it. It
    // reads uiState.value when it runs, not when it was launched.
    LaunchedEffect(uiState.value.selectedCharacterIds) {
        // Keep the typed text and caret in step with the selected character mentions.
        viewModel.syncCharacterMentions(uiState.value, inputText, inputSelection)
    }
    // The raw showImageActions is passed to the card alongside this resolved value, and the card
    // receives both.
    val showImageAction = resolveGlobalChatImageActionBarVisible(showImageActions)
    val inputFeature = viewModel.inputFeature
    // Image-input projects keep their images in the chat-input lists, and other projects use the
    // conversation lists. Failed images are always taken from the same source, so both stay
    // paired.
    val pendingImages = if (inputFeature.isImageInputProject()) uiState.value.pendingChatInputImages else uiState.value.pendingConversationImages
    val failedImages = if (inputFeature.isImageInputProject()) uiState.value.failedChatInputImages else uiState.value.failedConversationImages
    val previewImageStates = buildChatInputImagePreviewStates(pendingImages, failedImages)
    // An image-input project can always edit. Any other project can edit only once the input
    // feature reports it is ready to start.
    val canEditInput = inputFeature.isImageInputProject() || inputFeature.isReadyToStart()
    val canAddMoreRoles = viewModel.canAddMoreRoles(uiState.value)
    val maxImageCount = inputFeature.getMaxImageCount()
    // This must pick the same pending and failed lists as pendingImages and failedImages above.
    // Otherwise the upload indicator would track a different list from the one being previewed.
    val hasUploadingImages = if (inputFeature.isImageInputProject()) {
        hasUploadingInputImages(uiState.value.pendingChatInputImages, uiState.value.failedChatInputImages)
    } else {
        hasUploadingInputImages(uiState.value.pendingConversationImages, uiState.value.failedConversationImages)
    }
    // The policy combines the creation mode from the state with the one from the launch param,
    // plus the lock and editability flags. Both image entries below come from it.
    val attachmentEntryPolicy = resolveGlobalChatInputAttachmentEntryPolicy(
        uiState.value.creationMode,
        param.creationMode,
        isLocked,
        canEditInput,
    )
    // The editing entry exists if either the interactive-story or the conversation image entry is
    // allowed.
    val hasEditingEntry = attachmentEntryPolicy.canShowFenbeLixImageEntry ||
        attachmentEntryPolicy.canShowConversationImageEntry
    val editingMessage = uiState.value.editingMessage
    // A null editingMessage means nothing is being edited, so the editing image entry stays off.
    val shouldEnableEditingImageEntry = editingMessage != null && editingMessage.hasStartInputAssets
    // The redesign flag is read here and again below. Both reads happen in the same composition,
    // so they agree unless the config changes between them.
    val editingImageAddEntryVisible = resolveGlobalChatEditingImageAddEntryVisible(
        hasEditingEntry,
        shouldEnableEditingImageEntry,
        FeatureConfigs.isCreationTabRedesignEnabled(),
    )
    // cardState is the state at the time of this composition. The callbacks below read
    // uiState.value themselves, so they see the state at the moment of the tap rather than this
    // snapshot.
    val cardState = uiState.value
    val asrButton = asrButtonState.value
    val isCreationTabRedesignEnabled = FeatureConfigs.isCreationTabRedesignEnabled()
    // The attachment mode reuses the image lists and the entry flags computed above, so it always
    // agrees with the preview states passed alongside it.
    val attachmentMode = buildGlobalChatInputAttachmentMode(
        uiState.value,
        isLocked,
        pendingImages,
        previewImageStates,
        attachmentEntryPolicy.canShowFenbeLixImageEntry,
        attachmentEntryPolicy.canShowConversationImageEntry,
        canAddMoreRoles,
        maxImageCount,
    )
    // This is the id of the message that ended the latest round, handed to the card as is.
    val endMessageId = uiState.value.latestRoundEndMessageId
    val textValue = inputText.value
    val selection = inputSelection.value
    // Only kind 1 counts as one-to-one. Every other value, including 0, does not.
    val isOneToOne = kind == 1
    // Inline review follows the storyboard review setting in the current state.
    val isInlineActive = uiState.value.isStoryboardReviewEnabled()
    // Input stays editable only while nothing blocks it and no reference image is being prepared.
    val imageRefPrepareInputEnabled =
        !(isInputBlocked || uiState.value.isBaseImageUploading || uiState.value.isWsReconnecting)

    // Arguments are positional, so their order must match the parameter list of
    // GlobalChatConversationCard exactly. Many neighbouring lambdas share a shape, so a swap would
    // still compile and only misroute taps.
    GlobalChatConversationCard(
        cardState,
        asrButton,
        cardItems,
        showImageActions,
        showImageAction,
        isCreationTabRedesignEnabled,
        { viewModel.exitCreator(param) },
        attachmentMode,
        hasEditingEntry,
        editingImageAddEntryVisible,
        canAddMoreRoles,
        maxImageCount,
        pendingImages,
        previewImageStates,
        hasUploadingImages,
        modifier,
        isFocusable,
        endMessageId,
        textValue,
        selection,
        { value -> viewModel.onInputValueChange(value, inputText, inputSelection) },
        { value -> viewModel.insertInputText(value, inputText, inputSelection) },
        { input, value, count ->
            viewModel.sendInput(
                input, value, count, uiState.value, draftText, inputText, inputSelection, isSendPending,
                isInputBlocked, showMentionSheet, showStylePicker, showImagePicker, showModeMenu, isDraftPending,
            )
        },
        { viewModel.onAttachmentClick(it) },
        viewModel::stopGeneration,
        viewModel::openRoleLibrary,
        viewModel::selectInputType,
        viewModel::openImagePicker,
        viewModel::retryInputImageUpload,
        viewModel::removeInputImage,
        viewModel::previewInputImage,
        { first, second -> viewModel.moveInputImage(first, second) },
        viewModel::selectCharacterImage,
        viewModel::searchCharacters,
        viewModel::selectQuateVik,
        { first, second -> viewModel.openCharacterCreator(first, second, kind) },
        { first, second, third -> viewModel.selectCharacterStyle(first, second, third) },
        viewModel::updateScriptTurn,
        { viewModel.openCharacterMention(it) },
        { value -> viewModel.openQuateVikEditor(value, quateVikViewModel, navigator, kind, quateVikId.value) },
        isOneToOne,
        isInlineActive,
        { viewModel.removeCharacterMention(it) },
        { value ->
            viewModel.createQuateVik(
                value, quateVikViewModel, quateVikId.value, kind, navigator, isQuateVikSheetVisible, showStyleGuide,
            )
        },
        viewModel::toggleTtsPlayback,
        viewModel::updateVolume,
        viewModel::updateCircleImage,
        { value -> quateVikViewModel.selectStyle(value, viewModel, uiState.value) },
        { value ->
            viewModel.applyFirstDraft(
                value, uiState.value, isInputBlocked, focusManager, inputText, inputSelection, firstDraftText,
                secondDraftText, isDraftPending, showMentionSheet, showStylePicker, showImagePicker,
                selectedInputMode, showModeMenu, isSendPending,
            )
        },
        { first, second ->
            viewModel.applyDraftAt(
                1, first, second, uiState.value, isInputBlocked, focusManager, inputText, inputSelection,
                firstDraftText, secondDraftText, isDraftPending, showMentionSheet, showStylePicker, showImagePicker,
                selectedInputMode, showModeMenu, isSendPending,
            )
        },
        { value ->
            viewModel.applyDraft(
                1, value, uiState.value, isInputBlocked, focusManager, inputText, inputSelection,
                firstDraftText, secondDraftText, isDraftPending, showMentionSheet, showStylePicker, showImagePicker,
                selectedInputMode, showModeMenu, isSendPending,
            )
        },
        imageRefPrepareInputEnabled,
        { value -> viewModel.startRename(value, renameText, showRenameDialog) },
        { first, second, third -> viewModel.editScriptContent(first, second, third) },
        { first, second, third -> viewModel.insertScriptContent(first, second, third) },
        { first, second, third -> viewModel.replaceScriptContent(first, second, third) },
        viewModel::deleteScriptTurn,
        viewModel::modifyScriptTurn,
        { first, second -> viewModel.expandScriptTurn(first, second) },
        { first, second -> viewModel.collapseScriptTurn(first, second) },
        viewModel::reorderScriptTurn,
        viewModel::retryMessage,
        { value ->
            viewModel.applySecondDraft(
                value, uiState.value, isInputBlocked, focusManager, inputText, inputSelection, secondDraftText,
                firstDraftText, isDraftPending, showMentionSheet, showStylePicker, showImagePicker,
                selectedInputMode, showModeMenu, isSendPending,
            )
        },
        { first, second ->
            viewModel.applyDraftAt(
                0, first, second, uiState.value, isInputBlocked, focusManager, inputText, inputSelection,
                firstDraftText, secondDraftText, isDraftPending, showMentionSheet, showStylePicker, showImagePicker,
                selectedInputMode, showModeMenu, isSendPending,
            )
        },
        { value ->
            viewModel.applyDraft(
                0, value, uiState.value, isInputBlocked, focusManager, inputText, inputSelection,
                secondDraftText, firstDraftText, isDraftPending, showMentionSheet, showStylePicker, showImagePicker,
                selectedInputMode, showModeMenu, isSendPending,
            )
        },
        { value -> viewModel.confirmRename(value, renameText, showRenameDialog) },
        viewModel::deleteMessage,
        viewModel::editMessage,
        viewModel::cancelEditing,
        viewModel::copyMessage,
        viewModel::regenerateMessage,
        { first, second -> viewModel.rateMessage(first, second) },
        { first, second -> viewModel.reportMessage(first, second) },
        viewModel::loadMoreMessages,
        { viewModel.openVideo(it) },
        viewModel::openImagePreview,
        viewModel::openVideoPreview,
        viewModel::dismissMediaPreview,
        { value ->
            if (requiresLogin) {
                // Same login gate as the suggestion and auto-continue handlers. The choice is not
                // forwarded to the view model while login is required.
                showLoginDialog.value = true
            } else {
                // uiState.value is read when the choice arrives, so the latest messages are used.
                viewModel.continueWithChoice(value, uiState.value)
            }
        },
        viewModel::downloadImages,
        { value ->
            if (requiresLogin) {
                showLoginDialog.value = true
            } else {
                viewModel.applySuggestion(value, uiState.value)
            }
        },
        {
            if (requiresLogin) {
                // With login required, the action is dropped rather than queued. After logging in,
                // the user has to trigger it again. requiresLogin is read from this composition.
                showLoginDialog.value = true
            } else {
                viewModel.autoContinue(uiState.value)
            }
        },
        { viewModel.openVoiceRecorder(showVoiceRecorder) },
        { viewModel.cancelVoiceRecorder(showVoiceRecorder) },
        { value -> viewModel.sendVoiceRecording(value, showVoiceRecorder) },
        { mediaPreview.value = it },
        { mediaPreview.value = it },
        viewModel::submitForm,
        viewModel::fillForm,
        { first, second -> viewModel.fillFormField(first, second) },
        { first, second -> viewModel.requestDelete(first, second, showDeleteConfirm) },
        viewModel::selectFormOption,
        viewModel::updateFormField,
        viewModel::toggleFormSection,
        { viewModel.openRole(it) },
        { viewModel.submitAllForms() },
        viewModel::openFormAttachment,
        { first, second -> viewModel.requestDeleteById(first, second, pendingDeleteId) },
        { viewModel.openRolePrivateList() },
        { viewModel.openRolePublicList() },
        null,
        viewModel::continueStory,
        viewModel::retryConnection,
        { viewModel.dismissFloating() },
        viewModel::dismissTooltip,
        inputBarCallback,
        { inputCardBounds.value = it },
        contentPadding,
    )
}
